/*
 * Gives the app's model classes one shared abstract parent by extending the utility library's
 * BaseModel.
 */
package ir.nordetro.civilservices.model;

public abstract class BaseModel extends com.eldedex.android.utildroid.BaseModel {

}
