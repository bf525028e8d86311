/*
 * Renders one of three composable bodies chosen by kind, each reading the single captured state
 * object. Kind 0 shows today's earnings summary from a JSONObject, kind 1 shows a titled list of
 * up to twelve activity lines, and any other kind shows the state as one plain text. Each branch
 * first checks the changed mask and the composer's skipping flag, so an unchanged call jumps to
 * the group end. The state is cast only when invoke runs, so the kind and the state passed to the
 * constructor must match.
 */
package app.auth;

import app.ui.DashScreens;
import java.util.List;
import org.json.JSONObject;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import core.FontWeights;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import layouts.Arrangements;
import layouts.LayoutPolicy;
import layouts.Paddings;
import layouts.RowPolicies;
import layouts.Sizes;
import layouts.Spacers;
import material.Texts;
import material.Typography;
import node.NodeOps;
import runtime.Effects;
import support.UiSupport;
import textfield.Calls;
import ui.Alignments;
import ui.ModifierChain;
import ui.ModifierChains;
import ui.ModifierRoot;

/**
 * Acts as a two-argument composable lambda that takes a Composer and a numeric changed mask and
 * always returns Unit.
 */
public final class DashboardContent implements Function2 {
    /**
     * Picks the branch in invoke: 0 for the daily summary, 1 for the activity list, and anything
     * else for plain text.
     */
    public final int kind;
    /**
     * Holds a MutableState of a JSONObject for kind 0, a MutableState of a List of Strings for
     * kind 1, or a String for any other kind.
     */
    public final Object state;

    public DashboardContent(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
            {
                Composer composer = (Composer) composerObj;
                // When the low two bits of changed equal 2 and composer.getSkipping() is true, only
                // composer.skipToGroupEnd() runs and nothing is emitted.
                if ((3 & ((Number) changedObj).intValue()) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A null summary, or one with no "today" object, leaves today null, and each
                    // value below falls back on its own.
                    JSONObject summary = (JSONObject) ((MutableState) this.state).getValue();
                    JSONObject today = summary != null ? summary.optJSONObject("today") : null;
                    Texts.text("Today", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((Typography) composer.consume(Typography.LOCAL)).title, composer, 6, 0, 65534);
                    // isNull is true both for a missing key and for an explicit JSON null, so both
                    // reach formatMoney as null rather than as the NaN that optDouble would give.
                    String formatMoney = DashScreens.formatMoney(today != null && !today.isNull("earnings") ? Double.valueOf(today.optDouble("earnings")) : null);
                    long textColor = ThemeBrushes.textColor(composer);
                    Texts.text(formatMoney, null, textColor, UiSupport.sp(40), null, FontWeights.BOLD, null, UiSupport.sp(-1), null, null, 0L, 0, false, 0, 0, null, null, composer, 12782592, 0, 130898);
                    Spacers.spacer(composer, Sizes.height(ModifierRoot.EMPTY, 8));
                    // The three stat cells share one row with spacing 10. The block from startReusableNode()
                    // to endNode() must stay paired, or the composer's group structure breaks.
                    LayoutPolicy measurePolicy = RowPolicies.row(Arrangements.spaced(10), Alignments.TOP, composer, 6);
                    int compositeKeyHash = composer.getCompoundKeyHash();
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    ModifierChain materialized = ModifierChains.materialize(composer, ModifierRoot.EMPTY);
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(NodeOps.factory);
                    } else {
                        composer.useNode();
                    }
                    Effects.set(composer, measurePolicy, NodeOps.setPolicy);
                    Effects.set(composer, localMap, NodeOps.setLocals);
                    // The key hash is written only when the node is new or the remembered hash
                    // differs, so recomposing with the same hash skips the write.
                    if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), compositeKeyHash)) {
                        Calls.setKeyHash(compositeKeyHash, composer, compositeKeyHash, NodeOps.setKeyHash);
                    }
                    Effects.set(composer, materialized, NodeOps.setModifier);
                    // Each cell gets a LayoutWeightElement of weight 1 with fill on, so the three
                    // cells share the row width equally after the gaps.
                    DashScreens.SectionTitle("$/hr", DashScreens.formatMoney(today != null && !today.isNull("perHour") ? Double.valueOf(today.optDouble("perHour")) : null), ((Palette) composer.consume(AppTheme.LocalPalette)).good, new LayoutWeightElement(1.0f, true), composer, 6);
                    DashScreens.SectionTitle("$/mile", DashScreens.formatMoney(today != null && !today.isNull("perMile") ? Double.valueOf(today.optDouble("perMile")) : null), ThemeBrushes.warnColor(composer), new LayoutWeightElement(1.0f, true), composer, 6);
                    String orders;
                    // optInt gives 0 for a missing "deliveries" key, and the string is never null,
                    // so "—" appears only when today is null. For example, {"deliveries": 7} shows
                    // "7", and an object without that key shows "0".
                    if (today == null || (orders = Integer.valueOf(today.optInt("deliveries")).toString()) == null) {
                        orders = "—";
                    }
                    DashScreens.SectionTitle("Orders", orders, ThemeBrushes.textColor(composer), new LayoutWeightElement(1.0f, true), composer, 6);
                    composer.endNode();
                }
                return Unit.INSTANCE;
            }
            // Kind 1 shows an "Activity" header and an 8-unit spacer, then reads the state as the
            // list of lines.
            case 1:
            {
                Composer composer = (Composer) composerObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Texts.text("Activity", null, ThemeBrushes.textColor(composer), 0L, null, FontWeights.EMPHASIS, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034);
                    Spacers.spacer(composer, Sizes.height(ModifierRoot.EMPTY, 8));
                    // The state must hold a List of Strings. Each string in the result of take(…, 12)
                    // becomes one muted line of size 13.
                    List<String> last = (List<String>) CollectionsKt.take((List) ((MutableState) this.state).getValue(), 12);
                    // A list shorter than twelve is shown whole. An empty list leaves only the
                    // header and the spacer.
                    for (String line : last) {
                        Texts.text(line, Paddings.padding(ModifierRoot.EMPTY, 0, 3), ThemeBrushes.mutedColor(composer), UiSupport.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056);
                    }
                }
                return Unit.INSTANCE;
            }
            // Any other kind casts the state straight to String and shows it in the default style.
            default:
            {
                Composer composer = (Composer) composerObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Texts.text((String) this.state, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
