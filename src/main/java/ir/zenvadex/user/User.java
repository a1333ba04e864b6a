/*
 * Exposes an initialize entry point whose body is empty, so calling it has no effect.
 */
package ir.zenvadex.user;

import android.content.Context;

import androidx.annotation.NonNull;

public class User {
    static final String TAG = User.class.getSimpleName();


    public static void initialize(@NonNull Context context) {
    }

}
