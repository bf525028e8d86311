/*
 * Stand-in for the app's readable names of Compose runtime helpers: Updater.set,
 * LaunchedEffect, SideEffect, CompositionLocalProvider and Composition.setContent. Java calls the real runtime's composable functions through their
 * compiled signatures, which Kotlin without the Compose compiler plugin cannot.
 */
package runtime;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composition;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class Effects {
    private Effects() {
    }

    /** Updater.set: applies the value to the current node when inserting or when it changed. */
    public static void set(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    public static void launched(Composer composer, Object key, Function2 block) {
        EffectsKt.LaunchedEffect(key, block, composer, 0);
    }

    public static void sideEffect(Function0 effect, Composer composer) {
        EffectsKt.SideEffect(effect, composer, 0);
    }

    public static void provide(ProvidedValue[] values, Function2 content, Composer composer) {
        CompositionLocalKt.CompositionLocalProvider(values, content, composer, 0);
    }

    public static void setContent(Composition composition, Function2 content) {
        composition.setContent((Function2) ComposableLambdaKt.composableLambdaInstance(1, true, content));
    }
}
