package ir.nordetro.civilservices;

import android.support.v4.content.FileProvider;

/**
 * A FileProvider subclass has its own class name, so its manifest entry cannot clash with another
 * library's FileProvider.
 */
public class GenericFileProvider extends FileProvider {

}
