/*
 * Describes a session contract. fetchToken returns an asynchronous Task of a string, peek may
 * return null, register takes a Callback that receives a token string, and save stores a key/value
 * pair and may throw IOException.
 */
package app.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audit.Audited;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

@Audited
public interface Session {
    @Audited
    @NonNull
    Task<String> fetchToken();

    @Audited
    String getId();

    @Nullable
    @Audited
    String peek();

    @Audited
    void register(Callback callback);

    @Audited
    void save(@NonNull String key, @NonNull String value) throws IOException;

    @Audited
    public static interface Callback {
        @Audited
        void onResult(String token);
    }
}
