/*
 * Declares an Animation subclass that adds nothing of its own.
 */
package ir.nordetro.civilservices.helpers;

import android.view.animation.Animation;

public class ResizeAnimation extends Animation {
}
