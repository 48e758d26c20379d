package encoder;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.e_2;
import com.google.firebase.encoders.g_2;

/** Configuration for Firebase Encoders */
public interface FirebaseEncoderConfig<T extends FirebaseEncoderConfig<T>> {

    /** Configures the configuration to add a new {@link com.google.firebase.encoders.g_2} */
    @NonNull
    <U> T registerObjectEncoder(@NonNull Class<U> clazz, @NonNull g_2<? super U> objectEncoder);

    /**
     * Configures the configuration to add a new {@link com.google.firebase.encoders.e_2}
     */
    @NonNull
    <U> T registerValueEncoder(@NonNull Class<U> clazz, @NonNull e_2<? super U> valueEncoder);
}
