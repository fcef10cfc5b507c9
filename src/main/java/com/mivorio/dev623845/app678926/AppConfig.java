/*
 * Reads an integer column count from resources, so resource qualifiers can give each screen
 * configuration its own value.
 */
package com.mivorio.dev623845.app678926;

import android.content.Context;

public final class AppConfig {
    public static int getColumnCount(Context context) {
        return context.getResources().getInteger(R.integer.column_count);
    }
}
