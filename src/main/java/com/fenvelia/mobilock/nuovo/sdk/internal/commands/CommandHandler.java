/*
 * Declares a receiver of commands that arrive either as a Bundle or as an Intent, each with an
 * optional Context and an optional source label.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.commands;

import annotations.NonNull2;
import annotations.Nullable2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface CommandHandler {

    void handleBundle(@Nullable2 Context context, @NonNull2 Bundle data, @Nullable2 String source);

    void handleIntent(@Nullable2 Context context, @NonNull2 Intent intent, @Nullable2 String source);
}
