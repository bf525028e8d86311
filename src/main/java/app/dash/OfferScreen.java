/*
 * Bundles the values describing one screen into an immutable record whose public final fields are
 * set once by the constructor. The constructor's int mask lets a caller blank any optional field
 * to null, false or an empty list in one call, whatever argument was passed. dedupKey condenses
 * four fields into a short '|'-joined string. equals, hashCode and toString cover every field,
 * including the raw text, so two screens match only when all twenty fields agree.
 */
package app.dash;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class OfferScreen {
    public final DasherScreen kind;
    /**
     * Any of these boxed fields may be null, either because the caller passed null or because the
     * constructor mask forced it.
     */
    public final Double payout;
    public final Double miles;
    public final Double minutes;
    public final String store;
    public final Integer items;
    public final String deliverBy;
    public final Double earnings;
    public final Integer stops;
    /**
     * Holds an empty list when mask bit 0x200 is set; otherwise it holds whatever the caller
     * passed, null included.
     */
    public final List<Stop> stopList;
    public final String tier;
    public final boolean isAddon;
    public final String dasherStatus;
    public final String address;
    public final String notes;
    public final Double payBase;
    public final Double payPeak;
    public final Double payTip;
    public final boolean photoPreview;
    /**
     * Stored exactly as given because no mask bit covers it; hashCode and toString both read it
     * directly.
     */
    public final String raw;

    /** Each bit set in {@code defaults} replaces the matching argument with its default value. */
    public OfferScreen(
        DasherScreen kind,
        Double payout,
        Double miles,
        Double minutes,
        String store,
        Integer items,
        String deliverBy,
        Double earnings,
        Integer stops,
        List<Stop> stopList,
        String tier,
        boolean isAddon,
        String dasherStatus,
        String address,
        String notes,
        Double payBase,
        Double payPeak,
        Double payTip,
        boolean photoPreview,
        String raw,
        int defaults
    ) {
        // kind, like raw, is copied unconditionally; each following field checks its own
        // power-of-two bit, from 0x2 for payout up to 0x40000 for photoPreview.
        this.kind = kind;
        // For example, defaults = 0x6 has bits 0x2 and 0x4 set, so payout and miles become null,
        // while 0x6 & 0x8 = 0 keeps the given minutes.
        this.payout = (defaults & 0x2) != 0 ? null : payout;
        this.miles = (defaults & 0x4) != 0 ? null : miles;
        this.minutes = (defaults & 0x8) != 0 ? null : minutes;
        this.store = (defaults & 0x10) != 0 ? null : store;
        this.items = (defaults & 0x20) != 0 ? null : items;
        this.deliverBy = (defaults & 0x40) != 0 ? null : deliverBy;
        this.earnings = (defaults & 0x80) != 0 ? null : earnings;
        this.stops = (defaults & 0x100) != 0 ? null : stops;
        this.stopList = (defaults & 0x200) != 0 ? Collections.<Stop>emptyList() : stopList;
        this.tier = (defaults & 0x400) != 0 ? null : tier;
        // A primitive boolean cannot be null, so its masked default is false.
        this.isAddon = (defaults & 0x800) != 0 ? false : isAddon;
        this.dasherStatus = (defaults & 0x1000) != 0 ? null : dasherStatus;
        this.address = (defaults & 0x2000) != 0 ? null : address;
        this.notes = (defaults & 0x4000) != 0 ? null : notes;
        this.payBase = (defaults & 0x8000) != 0 ? null : payBase;
        this.payPeak = (defaults & 0x10000) != 0 ? null : payPeak;
        this.payTip = (defaults & 0x20000) != 0 ? null : payTip;
        this.photoPreview = (defaults & 0x40000) != 0 ? false : photoPreview;
        this.raw = raw;
    }

    /** Joins payout, miles, store and stop count with '|'; a missing store or stop count becomes empty. */
    public final String dedupKey() {
        // Only store and stops get the empty-string substitute; a null payout or miles is
        // concatenated as the text null, so payout 7.5, miles null, store null and stops 2 yield
        // 7.5|null||2.
        String s = store == null ? "" : store;
        String st = stops == null ? "" : String.valueOf(stops);
        return payout + "|" + miles + "|" + s + "|" + st;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfferScreen)) {
            return false;
        }
        OfferScreen other = (OfferScreen) o;
        // kind is compared by reference, then each remaining field in declaration order via
        // Objects.equals, which treats two nulls as equal; Double values follow Double.equals, so
        // 0.0 and -0.0 differ.
        if (kind != other.kind) {
            return false;
        }
        if (!Objects.equals(payout, other.payout)) {
            return false;
        }
        if (!Objects.equals(miles, other.miles)) {
            return false;
        }
        if (!Objects.equals(minutes, other.minutes)) {
            return false;
        }
        if (!Objects.equals(store, other.store)) {
            return false;
        }
        if (!Objects.equals(items, other.items)) {
            return false;
        }
        if (!Objects.equals(deliverBy, other.deliverBy)) {
            return false;
        }
        if (!Objects.equals(earnings, other.earnings)) {
            return false;
        }
        if (!Objects.equals(stops, other.stops)) {
            return false;
        }
        if (!Objects.equals(stopList, other.stopList)) {
            return false;
        }
        if (!Objects.equals(tier, other.tier)) {
            return false;
        }
        if (isAddon != other.isAddon) {
            return false;
        }
        if (!Objects.equals(dasherStatus, other.dasherStatus)) {
            return false;
        }
        if (!Objects.equals(address, other.address)) {
            return false;
        }
        if (!Objects.equals(notes, other.notes)) {
            return false;
        }
        if (!Objects.equals(payBase, other.payBase)) {
            return false;
        }
        if (!Objects.equals(payPeak, other.payPeak)) {
            return false;
        }
        if (!Objects.equals(payTip, other.payTip)) {
            return false;
        }
        if (photoPreview != other.photoPreview) {
            return false;
        }
        if (!Objects.equals(raw, other.raw)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds every field into a running total, multiplying by 31 after each step; a null field
        // adds 0 and a boolean adds Boolean.hashCode's fixed 1231 or 1237. kind, stopList and raw
        // are dereferenced without a null check, so hashing needs all three non-null.
        int result = kind.hashCode() * 31;
        result = (result + (payout == null ? 0 : payout.hashCode())) * 31;
        result = (result + (miles == null ? 0 : miles.hashCode())) * 31;
        result = (result + (minutes == null ? 0 : minutes.hashCode())) * 31;
        result = (result + (store == null ? 0 : store.hashCode())) * 31;
        result = (result + (items == null ? 0 : items.hashCode())) * 31;
        result = (result + (deliverBy == null ? 0 : deliverBy.hashCode())) * 31;
        result = (result + (earnings == null ? 0 : earnings.hashCode())) * 31;
        result = (result + (stops == null ? 0 : stops.hashCode())) * 31;
        result = (stopList.hashCode() + result) * 31;
        result = (result + (tier == null ? 0 : tier.hashCode())) * 31;
        result = (result + Boolean.hashCode(isAddon)) * 31;
        result = (result + (dasherStatus == null ? 0 : dasherStatus.hashCode())) * 31;
        result = (result + (address == null ? 0 : address.hashCode())) * 31;
        result = (result + (notes == null ? 0 : notes.hashCode())) * 31;
        result = (result + (payBase == null ? 0 : payBase.hashCode())) * 31;
        result = (result + (payPeak == null ? 0 : payPeak.hashCode())) * 31;
        result = (result + (payTip == null ? 0 : payTip.hashCode())) * 31;
        result = (result + Boolean.hashCode(photoPreview)) * 31;
        // raw is added last without a final multiply; the fields are folded in the same order that
        // equals compares them.
        return raw.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The label reads Screen rather than the class name, and raw is printed in full at the
        // end.
        return "Screen(kind=" + kind + ", payout=" + payout + ", miles=" + miles + ", minutes=" + minutes
                + ", store=" + store + ", items=" + items + ", deliverBy=" + deliverBy + ", earnings=" + earnings
                + ", stops=" + stops + ", stopList=" + stopList + ", tier=" + tier + ", isAddon=" + isAddon
                + ", dasherStatus=" + dasherStatus + ", address=" + address + ", notes=" + notes
                + ", payBase=" + payBase + ", payPeak=" + payPeak + ", payTip=" + payTip
                + ", photoPreview=" + photoPreview + ", raw=" + raw + ")";
    }
}
