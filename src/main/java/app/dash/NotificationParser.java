/*
 * Turns the text lines read from one app screen into an OfferScreen. parseOffer joins the lines,
 * lowercases a copy and tests keyword groups in a fixed order, so the first group that matches
 * picks the screen kind: offer, summary, delivered, to customer, at store, to store, dashing,
 * idle, or other. Each branch then reads only the fields its kind needs, using the shared regexes
 * built once in the static block and the helpers findAmountForLabel, findStoreName, parseDollars
 * and containsAny. Keyword tests run on the lowercased text, while regexes and returned names use
 * the original text, so case is kept. Every result carries the first 3000 characters of the joined
 * text.
 */
package app.dash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Holds only static members; the regex fields are set in the static initializer before any method
 * can run.
 */
public abstract class NotificationParser {
    public static final Regex payPattern;
    public static final Regex milesPattern;
    public static final Regex minutesPattern;
    public static final Regex itemsPattern;
    public static final Regex deliverByPattern;
    public static final Regex orderCountPattern;
    public static final Regex addOnCountPattern;
    public static final Regex tierPattern;
    public static final Regex statusPattern;
    public static final Regex addressPattern;
    public static final Regex cityStatePattern;
    public static final Regex unitPattern;
    public static final List noteLabels;
    public static final Regex actionLabelPattern;
    public static final Regex noisePattern;

    /**
     * Scans lines in order for the first one whose lowercased text starts with a label, contains
     * the label plus a colon, or equals it. It returns the first dollar amount on that line, or
     * else on the next line, so labels must be lowercase to ever match. Once a label matches, no
     * other label is tried for that line, and if neither line has an amount the scan moves on.
     * Example: ["Customer tip", "$4.50"] with "customer tip" finds no amount on the first line and
     * returns 4.5 from the second. Returns null when no line yields an amount.
     */
    public static Double findAmountForLabel(List list, String... labels) {
        int i = 0;
        for (Object obj : list) {
            // i is raised before the line is read, so it already holds the index of the following
            // line used below.
            i++;
            String line = (String) obj;
            String lowerCase = line.toLowerCase(Locale.ROOT);
            for (String label : labels) {
                if (!StringsKt.startsWith(lowerCase, label, false) && !StringsKt.contains(lowerCase, label.concat(":"), false) && !lowerCase.equals(label)) {
                    continue;
                }
                // The amount is either on the label line or on the line after it
                MatchResult match = payPattern.find(line, 0);
                if (match != null) {
                    // Commas are thousands separators in the payPattern group, so they are
                    // stripped before parsing; "$1,250.00" gives 1250.0.
                    return StringsKt.toDoubleOrNull(StringsKt.replace((String) match.getGroupValues().get(1), ",", "", false));
                }
                String nextLine = (String) CollectionsKt.getOrNull(list, i);
                if (nextLine != null) {
                    MatchResult nextMatch = payPattern.find(nextLine, 0);
                    if (nextMatch != null) {
                        return StringsKt.toDoubleOrNull(StringsKt.replace((String) nextMatch.getGroupValues().get(1), ",", "", false));
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Branch order settles overlaps. The offer branch is tested first because an offer screen may
     * also hold words like "deliver to". "heading to customer" is caught by the to-customer branch
     * before the broader "heading to" of the to-store branch. Each branch returns at once, so
     * later branches never see a screen an earlier one accepted.
     */
    public static OfferScreen parseOffer(List list) {
        String text = String.join("\n", list);
        Locale locale = Locale.ROOT;
        String lowerCase = text.toLowerCase(locale);
        String rawText = StringsKt.take(text, 3000);
        // Rewards tier is only read when the screen shows a status label
        String tier = null;
        if (statusPattern.containsMatchIn(text)) {
            MatchResult tierMatch = tierPattern.find(text, 0);
            if (tierMatch != null) {
                String tierValue = (String) tierMatch.getGroupValues().get(1);
                if (tierValue != null) {
                    tier = tierValue.toLowerCase(locale);
                    // "priority" is dropped from this rewards tier, though offerTier below keeps
                    // it.
                    if (tier.equals("priority")) {
                        tier = null;
                    }
                }
            }
        }
        // A photo screen is flagged by "retake" together with "photo" anywhere, or by one of the
        // confirm phrases; the flag also sends the screen to the to-customer branch below.
        boolean photoScreen = (containsAny(lowerCase, "retake") && containsAny(lowerCase, "photo")) || containsAny(lowerCase, "use photo", "submit photo", "photo looks good", "confirm photo");
        // An offer needs accept and decline-or-reject words plus at least one dollar amount and
        // one distance; a screen with buttons and pay but no distance falls through to later
        // branches.
        if (containsAny(lowerCase, "accept") && containsAny(lowerCase, "decline", "reject") && payPattern.containsMatchIn(text) && milesPattern.containsMatchIn(text)) {
            if (text.length() < 0) {
                throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + text.length());
            }
            Function0 firstPayMatch = () -> payPattern.find(text, 0);
            // Lazily walks every dollar match in text, from the first via MatchResult.next,
            // turning each into a number; it is consumed once, when the maximum pay is taken
            // below.
            Iterable amounts = SequencesKt.asIterable(SequencesKt.map(SequencesKt.generateSequence(firstPayMatch, (Function1<MatchResult, MatchResult>) MatchResult::next), (MatchResult m) -> StringsKt.toDoubleOrNull(StringsKt.replace(m.getGroupValues().get(1), ",", "", false))));
            ArrayList stops = new ArrayList<>();
            int i = 0;
            // i is advanced by hand because a recognized stop header also consumes its name and
            // address lines.
            while (i < list.size()) {
                String lowerLine = ((String) list.get(i)).toLowerCase(Locale.ROOT);
                String trimmedLine = StringsKt.trim(lowerLine).toString();
                String stopType;
                // Headers are matched on the trimmed, lowercased line, so "Pickup" and "pickup · 2
                // orders" count but a sentence that merely contains "pickup" does not.
                if (trimmedLine.equals("pickup") || trimmedLine.equals("pick up") || StringsKt.startsWith(trimmedLine, "pickup ·", false) || StringsKt.startsWith(trimmedLine, "pick up ·", false) || StringsKt.startsWith(trimmedLine, "pickup from", false)) {
                    stopType = "pickup";
                } else if (trimmedLine.equals("dropoff") || trimmedLine.equals("drop off") || trimmedLine.equals("drop-off") || trimmedLine.equals("customer") || StringsKt.startsWith(trimmedLine, "dropoff ·", false) || StringsKt.startsWith(trimmedLine, "deliver to", false)) {
                    stopType = "dropoff";
                } else {
                    stopType = null;
                }
                if (stopType != null) {
                    // An inline name needs a "·" followed later by " from ". "Pickup · Order from
                    // Taco Barn" yields "Taco Barn", while "Pickup from Taco Barn" yields an empty
                    // string because the first delimiter is missing.
                    String inlineName = StringsKt.trim(StringsKt.substringAfter(StringsKt.substringAfter((String) list.get(i), "·", ""), " from ", "")).toString();
                    int inlineLength = inlineName.length();
                    // Names outside 2 to 80 characters are treated as absent.
                    if (2 > inlineLength || inlineLength >= 81) {
                        inlineName = null;
                    }
                    // Without an inline name the name is taken from the next line
                    String name;
                    if (inlineName == null) {
                        name = (String) CollectionsKt.getOrNull(list, i + 1);
                        if (name != null) {
                            int nameLength = name.length();
                            // A next line carrying "$" is a pay line, not a name.
                            if (2 > nameLength || nameLength >= 81 || StringsKt.contains(name, "$", false)) {
                                name = null;
                            }
                        }
                    } else {
                        name = inlineName;
                    }
                    // The address is expected right after the name: one line after the header when
                    // the name was inline, two when it came from the next line.
                    String addressLine = (String) CollectionsKt.getOrNull(list, (inlineName != null ? 1 : 2) + i);
                    // After trimming, the address line must fully match a street pattern or a
                    // "City, ST" pattern, or it is discarded.
                    if (addressLine == null || !addressPattern.matches(StringsKt.trim(addressLine).toString()) && !cityStatePattern.matches(StringsKt.trim(addressLine).toString())) {
                        addressLine = null;
                    }
                    // A dropoff name that looks like a street address is not kept as a name;
                    // pickups keep their name either way.
                    String stopName = name != null && (stopType.equals("pickup") || !addressPattern.matches(name)) ? name : null;
                    String stopAddress;
                    if (addressLine == null) {
                        // That street-like dropoff name then serves as the address when no address
                        // line was found.
                        stopAddress = name != null && stopType.equals("dropoff") && addressPattern.matches(name) ? name : null;
                    } else {
                        stopAddress = addressLine;
                    }
                    stops.add(new Stop(stopType, stopName, stopAddress));
                    // Skips the header, the name slot, and the address line when one was taken.
                    // Example: ["Pickup", "Taco Barn", "12 Elm St", "Dropoff", ...] adds
                    // Stop("pickup", "Taco Barn", "12 Elm St") and moves i from 0 to 3, onto
                    // "Dropoff".
                    i += addressLine != null ? 3 : 2;
                } else {
                    i++;
                }
            }
            // At most 12 stops are kept, in screen order.
            List stopList = CollectionsKt.take(stops, 12);
            MatchResult orderCountMatch = orderCountPattern.find(text, 0);
            String orderCountText = orderCountMatch != null ? (String) orderCountMatch.getGroupValues().get(1) : null;
            Integer orderCount = orderCountText != null ? StringsKt.toIntOrNull(orderCountText) : null;
            boolean addOn = containsAny(lowerCase, "add-on", "add on", "added to your route", "add to your route", "additional order");
            MatchResult addOnCountMatch = addOnCountPattern.find(text, 0);
            String addOnCountText = addOnCountMatch != null ? (String) addOnCountMatch.getGroupValues().get(1) : null;
            Integer addOnCount = addOnCountText != null ? StringsKt.toIntOrNull(addOnCountText) : null;
            // Highest dollar amount on the screen
            Iterator amountIterator = amounts.iterator();
            Double pay;
            if (!amountIterator.hasNext()) {
                pay = null;
            } else {
                // The first amount seeds the maximum. Example: a screen with "$3.00" then "$9.50"
                // reports 9.5.
                double maxAmount = ((Number) amountIterator.next()).doubleValue();
                while (amountIterator.hasNext()) {
                    maxAmount = Math.max(maxAmount, ((Number) amountIterator.next()).doubleValue());
                }
                pay = maxAmount;
            }
            // Only the first miles match and the first minutes match on the screen are used.
            MatchResult milesMatch = milesPattern.find(text, 0);
            String milesText = milesMatch != null ? (String) milesMatch.getGroupValues().get(1) : null;
            Double miles = milesText != null ? StringsKt.toDoubleOrNull(milesText) : null;
            MatchResult minutesMatch = minutesPattern.find(text, 0);
            String minutesText = minutesMatch != null ? (String) minutesMatch.getGroupValues().get(1) : null;
            Double minutes = minutesText != null ? StringsKt.toDoubleOrNull(minutesText) : null;
            Stop firstPickup = null;
            for (Object stop : stopList) {
                if (((Stop) stop).type.equals("pickup")) {
                    firstPickup = (Stop) stop;
                    break;
                }
            }
            String storeName;
            // The store name comes from the first pickup stop if it has a name; the assignment
            // inside the condition keeps that name. findStoreName is the fallback when there is no
            // pickup or it has no name.
            if (firstPickup == null || (storeName = firstPickup.name) == null) {
                storeName = findStoreName(list);
            }
            MatchResult itemsMatch = itemsPattern.find(text, 0);
            String itemsText = itemsMatch != null ? (String) itemsMatch.getGroupValues().get(1) : null;
            Integer itemCount = itemsText != null ? StringsKt.toIntOrNull(itemsText) : null;
            MatchResult deliverByMatch = deliverByPattern.find(text, 0);
            String deliverBy = deliverByMatch != null ? (String) deliverByMatch.getGroupValues().get(1) : null;
            // The order count falls back in this order: an explicit "N orders" match, then a "+N
            // order" add-on count, then the number of pickup stops. It is null when the pickup
            // count is zero.
            if (orderCount == null) {
                if (addOnCount == null) {
                    int pickupCount = 0;
                    if (!stopList.isEmpty()) {
                        for (Object stop : stopList) {
                            // The negative check only trips if the int counter overflows.
                            if (((Stop) stop).type.equals("pickup") && ++pickupCount < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    orderCount = pickupCount;
                    if (pickupCount <= 0) {
                        orderCount = null;
                    }
                } else {
                    orderCount = addOnCount;
                }
            }
            // Unlike tier above, this offer tier is read whether or not a status label is present,
            // and it keeps "priority".
            MatchResult offerTierMatch = tierPattern.find(text, 0);
            String offerTierText = offerTierMatch != null ? (String) offerTierMatch.getGroupValues().get(1) : null;
            String offerTier = offerTierText != null ? offerTierText.toLowerCase(Locale.ROOT) : null;
            return new OfferScreen(DasherScreen.OFFER, pay, miles, minutes, storeName, itemCount, deliverBy, (Double) null, orderCount, stopList, offerTier, addOn, tier, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 516224);
        }
        if (containsAny(lowerCase, "dash summary", "dash ended", "dash complete", "earnings this dash") && payPattern.containsMatchIn(text)) {
            // Every trigger phrase here contains "dash", so the amount search starts at the first
            // "dash" and a figure after it wins over one before it; the whole text is the
            // fallback.
            String fromDash = text.substring(Math.max(0, StringsKt.indexOf(lowerCase, "dash", 0, false)));
            Double dashTotal = parseDollars(fromDash);
            if (dashTotal == null) {
                dashTotal = parseDollars(text);
            }
            return new OfferScreen(DasherScreen.SUMMARY, (Double) null, (Double) null, (Double) null, (String) null, (Integer) null, (String) null, dashTotal, (Integer) null, (List) null, (String) null, false, tier, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 520062);
        }
        if (containsAny(lowerCase, "delivery complete", "delivery completed", "nice work", "you earned", "order delivered")) {
            // Pay here is the first dollar amount on the screen. Base, promotional and tip amounts
            // are each found by label and are null when the label or its amount is missing.
            return new OfferScreen(DasherScreen.DELIVERED, parseDollars(text), (Double) null, (Double) null, (String) null, (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, (String) null, (String) null, (String) null, findAmountForLabel(list, "base pay", "doordash pay"), findAmountForLabel(list, "peak pay", "promotions", "promotion", "boost"), findAmountForLabel(list, "customer tip", "tip", "tips"), photoScreen, rawText, 32764);
        } else if (photoScreen || containsAny(lowerCase, "complete delivery", "deliver to", "hand it to customer", "leave it at", "heading to customer", "drop off at", "dropoff instructions")) {
            // Customer address: first street line plus up to two unit or city lines after it
            int addressIndex = 0;
            Iterator lineIterator = list.iterator();
            while (true) {
                if (!lineIterator.hasNext()) {
                    addressIndex = -1;
                    break;
                }
                if (addressPattern.matches(StringsKt.trim((String) lineIterator.next()).toString())) {
                    break;
                }
                addressIndex++;
            }
            String address;
            if (addressIndex < 0) {
                address = null;
            } else {
                ArrayList addressParts = CollectionsKt.arrayListOf(new String[]{StringsKt.trim((String) list.get(addressIndex)).toString()});
                int partIndex = addressIndex + 1;
                // At most two lines after the street line are examined, never past the end of the
                // list.
                int lastPartIndex = Math.min(addressIndex + 2, list.size() - 1);
                if (partIndex <= lastPartIndex) {
                    while (true) {
                        String part = StringsKt.trim((String) list.get(partIndex)).toString();
                        // Collection stops at the first line that is neither a unit line nor a
                        // "City, ST" line. Example: ["12 Elm St", "Apt 4", "Springfield, IL
                        // 62704"] gives "12 Elm St, Apt 4, Springfield, IL 62704".
                        if (!unitPattern.matches(part) && !cityStatePattern.matches(part)) {
                            break;
                        }
                        addressParts.add(part);
                        if (partIndex == lastPartIndex) {
                            break;
                        }
                        partIndex++;
                    }
                }
                address = StringsKt.take(String.join(", ", addressParts), 300);
            }
            // Customer notes follow the first line that starts with a note label
            int noteIndex = -1;
            int lineIndex = 0;
            findNote:
            for (Object obj : list) {
                String lowerLine = StringsKt.trim(((String) obj).toLowerCase(Locale.ROOT)).toString();
                for (Object label : noteLabels) {
                    if (StringsKt.startsWith(lowerLine, (String) label, false)) {
                        noteIndex = lineIndex;
                        break findNote;
                    }
                }
                lineIndex++;
            }
            String notes;
            if (noteIndex >= 0) {
                // Text after the colon on the label line is kept as the first note line when it is
                // longer than one character; without a colon it is empty.
                String header = StringsKt.trim(StringsKt.substringAfter((String) list.get(noteIndex), ":", "")).toString();
                ArrayList noteLines = new ArrayList<>();
                if (header.length() > 1) {
                    noteLines.add(header);
                }
                // At most five lines after the label line are read.
                int end = Math.min(noteIndex + 6, list.size());
                for (int k = noteIndex + 1; k < end; k++) {
                    String noteLine = StringsKt.trim((String) list.get(k)).toString();
                    // A blank line, or one that starts with a button label, ends the note.
                    if (noteLine.length() == 0 || actionLabelPattern.containsMatchIn(noteLine)) {
                        break;
                    }
                    String lowerNote = noteLine.toLowerCase(Locale.ROOT);
                    boolean nextLabel = false;
                    for (Object label : noteLabels) {
                        if (StringsKt.startsWith(lowerNote, (String) label, false)) {
                            nextLabel = true;
                            break;
                        }
                    }
                    if (nextLabel) {
                        break;
                    }
                    noteLines.add(noteLine);
                }
                String joinedNotes = StringsKt.take(String.join("\n", noteLines), 2000);
                // A note made only of whitespace is reported as null.
                notes = StringsKt.isBlank(joinedNotes) ? null : joinedNotes;
            } else {
                notes = null;
            }
            return new OfferScreen(DasherScreen.TO_CUSTOMER, (Double) null, (Double) null, (Double) null, (String) null, (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, (String) null, address, notes, (Double) null, (Double) null, (Double) null, photoScreen, rawText, 237566);
        } else if (containsAny(lowerCase, "confirm pickup", "confirm pick up", "verify order", "order items", "picked up all")) {
            return new OfferScreen(DasherScreen.AT_STORE, (Double) null, (Double) null, (Double) null, findStoreName(list), (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, (String) null, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 524270);
        } else if (containsAny(lowerCase, "arrived at store", "i've arrived", "pick up from", "pickup from", "heading to")) {
            return new OfferScreen(DasherScreen.TO_STORE, (Double) null, (Double) null, (Double) null, findStoreName(list), (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, (String) null, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 524270);
        } else if (containsAny(lowerCase, "end dash", "pause orders", "looking for offers", "finding offers", "dashing until", "dash ends at", "searching for offers")) {
            // A running earnings total is read only when "this dash" appears; it is the first
            // dollar amount on the screen.
            return new OfferScreen(DasherScreen.DASHING, (Double) null, (Double) null, (Double) null, (String) null, (Integer) null, (String) null, lowerCase.contains("this dash") ? parseDollars(text) : null, (Integer) null, (List) null, (String) null, false, tier, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 520062);
        } else if (containsAny(lowerCase, "dash now", "schedule a dash", "start dash")) {
            return new OfferScreen(DasherScreen.IDLE, (Double) null, (Double) null, (Double) null, (String) null, (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, tier, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 520190);
        } else {
            return new OfferScreen(DasherScreen.OTHER, (Double) null, (Double) null, (Double) null, (String) null, (Integer) null, (String) null, (Double) null, (Integer) null, (List) null, (String) null, false, tier, (String) null, (String) null, (Double) null, (Double) null, (Double) null, false, rawText, 520190);
        }
    }

    /**
     * Plain case-sensitive substring test, so callers pass lowercased text with lowercase needles.
     * Returns true on the first needle found, and false when none matches or none are given.
     */
    public static boolean containsAny(String str, String... strArr) {
        for (String str2 : strArr) {
            if (StringsKt.contains(str, str2, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a known phrase anywhere in a line, not only at its start. It returns the rest of
     * that line when it is 2 to 60 characters and does not start with "customer". Otherwise it
     * returns the next line if that is 2 to 60 characters and free of noise words. Example:
     * "Heading to Burger Barn" gives "Burger Barn", while "Heading to customer" checks the
     * following line instead.
     */
    public static String findStoreName(List list) {
        int i = 0;
        for (Object obj : list) {
            i++;
            String line = (String) obj;
            String lowerCase = line.toLowerCase(Locale.ROOT);
            // Prefixes are tried in listed order for each line, and each match gets its chance
            // before the next line is read.
            Iterator it = CollectionsKt.listOf(new String[]{"pick up from ", "pickup from ", "heading to ", "pick up at ", "pickup at "}).iterator();
            while (it.hasNext()) {
                String prefix = (String) it.next();
                int prefixIndex = StringsKt.indexOf(lowerCase, prefix, 0, false);
                if (prefixIndex >= 0) {
                    String rest = StringsKt.trim(line.substring(prefix.length() + prefixIndex)).toString();
                    int length = rest.length();
                    if (2 <= length && length < 61) {
                        String lowerRest = rest.toLowerCase(Locale.ROOT);
                        if (!StringsKt.startsWith(lowerRest, "customer", false)) {
                            return rest;
                        }
                    }
                    String nextLine = (String) CollectionsKt.getOrNull(list, i);
                    if (nextLine != null) {
                        if (2 <= nextLine.length() && nextLine.length() < 61 && !noisePattern.containsMatchIn(nextLine)) {
                            return nextLine;
                        }
                    }
                }
            }
        }
        // Fallback: first short line with letters that doesn't look like offer text
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String candidate = (String) next;
            // A candidate must have 3 to 48 characters and at least one letter; lines that hit the
            // noise pattern are skipped.
            if (3 <= candidate.length() && candidate.length() < 49) {
                for (int charIndex = 0; charIndex < candidate.length(); charIndex++) {
                    if (Character.isLetter(candidate.charAt(charIndex))) {
                        if (!noisePattern.containsMatchIn(candidate)) {
                            return (String) next;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first dollar amount in the string with commas removed, or null if there is none;
     * "$1,234.50 and $2" gives 1234.5.
     */
    public static Double parseDollars(String str) {
        MatchResult match = payPattern.find(str, 0);
        if (match == null) {
            return null;
        }
        String amount = (String) match.getGroupValues().get(1);
        if (amount == null) {
            return null;
        }
        return StringsKt.toDoubleOrNull(StringsKt.replace(amount, ",", "", false));
    }

    static {
        // Amounts allow up to four digits, optional comma groups of three, optional two decimals,
        // and an optional space after "$".
        payPattern = new Regex("\\$\\s?(\\d{1,4}(?:,\\d{3})*(?:\\.\\d{2})?)");
        // Miles keep up to two decimals; minutes, items and order counts are whole numbers.
        milesPattern = new Regex("(\\d{1,3}(?:\\.\\d{1,2})?)\\s?(?:mi|miles)\\b", RegexOption.IGNORE_CASE);
        minutesPattern = new Regex("(\\d{1,3})\\s?(?:min|mins|minutes)\\b", RegexOption.IGNORE_CASE);
        itemsPattern = new Regex("(\\d{1,3})\\s+items?\\b", RegexOption.IGNORE_CASE);
        deliverByPattern = new Regex("deliver by\\s+(\\d{1,2}:\\d{2}\\s?[AaPp][Mm])", RegexOption.IGNORE_CASE);
        // Order counts allow one or two digits; add-on counts allow a single digit after "+".
        orderCountPattern = new Regex("(\\d{1,2})\\s+(?:orders|deliveries|stops|pickups|drop-?offs)\\b", RegexOption.IGNORE_CASE);
        addOnCountPattern = new Regex("\\+\\s?(\\d)\\s+(?:orders?|deliver(?:y|ies)|stops?)\\b", RegexOption.IGNORE_CASE);
        tierPattern = new Regex("\\b(platinum|gold|silver|priority)\\b", RegexOption.IGNORE_CASE);
        statusPattern = new Regex("dasher rewards|your status|status:|rewards tier|top dasher", RegexOption.IGNORE_CASE);
        // A street line starts with a house number and must contain a street-type word; anything
        // may follow it.
        addressPattern = new Regex("^\\d{1,6}[A-Za-z]?\\s+[\\w .'#-]{2,60}\\b(st|street|ave|avenue|rd|road|blvd|boulevard|dr|drive|ln|lane|ct|court|way|pl|place|pkwy|parkway|cir|circle|ter|terrace|hwy|highway|trl|trail|loop|sq|square)\\b.*", RegexOption.IGNORE_CASE);
        // This regex is not case-insensitive, so the state must be two uppercase letters; an
        // optional ZIP or ZIP+4 may follow.
        cityStatePattern = new Regex("^[A-Za-z .'-]{2,40},\\s*[A-Z]{2}(\\s+\\d{5}(-\\d{4})?)?$");
        unitPattern = new Regex("^(apt|apartment|unit|suite|ste|#|bldg|building|floor|fl)\\b.{0,30}$", RegexOption.IGNORE_CASE);
        // Labels are lowercase because note lines are lowercased before the prefix test.
        noteLabels = CollectionsKt.listOf(new String[]{"dropoff instructions", "drop-off instructions", "delivery instructions", "customer note", "customer notes", "instructions from customer", "note from customer"});
        // Anchored at the start, so only lines that begin with these words end a note.
        actionLabelPattern = new Regex("^(complete delivery|directions|call|text|message|contact|navigate|hand it to|leave it at|photo|take photo|got it|ok|close|more|chat)", RegexOption.IGNORE_CASE);
        // A match anywhere rules a line out as a store name; it covers prices, distances, times,
        // button words and tier names.
        noisePattern = new Regex("\\$|\\bmi\\b|\\bmiles?\\b|\\bmins?\\b|accept|decline|reject|deliver by|guaranteed|total|items?\\b|customer|order|pickup|pick up|drop ?off|incl\\.|tip|estimated|offer|\\d{1,2}:\\d{2}|^\\d+$|close|more|dash|pay|earn|platinum|gold|silver|priority|add-?on", RegexOption.IGNORE_CASE);
    }
}
