package storage;

import android.content.Context;

/**
 * The host's departments as it handed them in, kept once.
 */
public final class DepartmentStore {
    public static String getDepartments(Context context) {
        return context.getSharedPreferences("com.elvalio.revechatsdk.departments", Context.MODE_PRIVATE)
                .getString("departments", null);
    }

    public static void saveDepartments(Context context, String departments) {
        context.getSharedPreferences("com.elvalio.revechatsdk.departments", Context.MODE_PRIVATE)
                .edit().putString("departments", departments).apply();
    }
}
