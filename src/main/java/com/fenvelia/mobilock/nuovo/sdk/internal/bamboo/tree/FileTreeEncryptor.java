/*
 * Declares a call that encrypts or decrypts a batch of files by a flag, plus access to a possibly
 * null key and its alias.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.tree;

import annotations.NonNull2;
import annotations.Nullable2;

import java.io.File;

import javax.crypto.SecretKey;

public interface FileTreeEncryptor {

    void encryptFiles(@NonNull2 File[] files, boolean encrypt);

    @Nullable2
    SecretKey getSecretKey();

    @NonNull2
    String getKeyAlias();
}
