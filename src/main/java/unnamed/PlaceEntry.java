/*
 * Extends Contact with fields 11 to 22 and a selected flag, read from and written to '#'-delimited
 * text. An entry renders either as a list row with a composed label or, once markPlaceholder has
 * run, as a forecast-style row built from its attributes. readFields and encodeExtraFields must
 * keep the same field order. encodeExtraFields writes fields 18 and 19, while readFields skips the
 * two values at that position.
 */
package unnamed;

import java.util.Hashtable;

public final class PlaceEntry extends Contact {
    /**
     * Total number of field slots passed to Contact; encodeExtraFields writes every index from 11
     * up to fieldCount - 1.
     */
    public static int fieldCount = 23;
    public boolean placeholder;

    public boolean selected = false;

    public PlaceEntry() {
        super(fieldCount);
        placeholder = false;
        this.version = 12;
    }

    /**
     * A parse failure is printed and swallowed, leaving the entry with whatever fields were set
     * before the exception.
     */
    public PlaceEntry(DelimitedReader r) {
        this();
        try {
            this.version = 12;
            this.parseInto(r);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public PlaceEntry(Contact source) {
        this();
        copyFrom(source);
    }

    /**
     * Each setter replaces null with an empty string before setField, except setExtraB, which uses
     * "0".
     */
    public final void setAttributeLabel(final String v) {
        setField(11, v != null ? v : "");
    }

    public final void setAddress(final String v) {
        setField(12, v != null ? v : "");
    }

    private void setSubtitle(final String v) {
        setField(13, v != null ? v : "");
    }

    public final void setTemperatureText(final String v) {
        setField(14, v != null ? v : "");
    }

    public final void setDayText(final String v) {
        setField(15, v != null ? v : "");
    }

    private void setNightText(final String v) {
        setField(16, v != null ? v : "");
    }

    private void setIconText(final String v) {
        setField(17, v != null ? v : "");
    }

    public final void setExtraA(final String v) {
        setField(20, v != null ? v : "");
    }

    public final void setExtraB(final String v) {
        setField(22, v != null ? v : "0");
    }

    public final void setExtraC(final String v) {
        setField(21, v != null ? v : "");
    }

    public final void readFrom(final DelimitedReader r) {
        super.readFrom(r);
        readFields(r);
    }

    public final String toEncodedString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toEncodedString());
        buf.append(encodeExtraFields());
        return buf.toString();
    }

    public final void readFields(final DelimitedReader r) {
        setAttributeLabel(r.readString());
        // In the encoded text, "&dz;" takes the place of '#' in field 12, which would otherwise be
        // read as a delimiter; encodeExtraFields applies the reverse replacement.
        setAddress(TextUtils.replaceAll(r.readString(), "&dz;", "#"));
        setSubtitle(r.readString());
        setTemperatureText(r.readString());
        setDayText(r.readString());
        setNightText(r.readString());
        setIconText(r.readString());
        // These two skipped values sit where fields 18 and 19 appear in the encoded form.
        r.skipFields(2);
        setExtraA(r.readString());
        if (!TextUtils.isBlank(getField(20))) {
            // the phone is kept in field 20 (LlpManager sets it from the attribute "Phone"): its details again
            attributes = new Hashtable();
            attributes.put("Phone", getField(20));
        }
        // Field 21 is read before field 22, the same order in which encodeExtraFields writes them.
        setExtraC(r.readString());
        setExtraB(r.readString());
        String flag = r.readString();
        // Only the exact text "1" marks the entry selected.
        selected = !TextUtils.isBlank(flag) && flag.equals("1") ? true : false;
    }

    public final String encodeExtraFields() {
        StringBuffer result = new StringBuffer();
        for (int i = 11; i < fieldCount; i++) {
            if (i == 12) {
                result.append(TextUtils.replaceAll(getField(i), "#", "&dz;"));
            } else {
                result.append(getField(i));
            }
            result.append("#");
        }
        result.append(selected ? "1" : "0").append("#");
        return result.toString();
    }

    /**
     * Version 14 entries use Contact's label. Otherwise a placeholder shows the field chosen by
     * displayFieldIndex. Other entries join field 12, then field 15 (or field 14 if that is blank
     * or spaces), then the formatted address and field 20, with ", " between the parts.
     */
    public final String getLabel() {
        if (this.version == 14) {
            return super.getLabel();
        }

        StringBuffer result = new StringBuffer();
        if (placeholder) {
            return getField(MainScreenManager.getInstance().app.displayFieldIndex);
        }

        if (!TextUtils.isBlank(getField(12))) {
            result.append(getField(12).trim()).append(", ");
        }
        if (!TextUtils.isBlankOrSpace(getField(15), true)) {
            result.append(getField(15));
        } else if (!TextUtils.isBlankOrSpace(getField(14), true)) {
            result.append(getField(14));
        }

        kind = -1;
        String addrText = AddressFormatter.formatAddress(this);
        if (!TextUtils.isBlank(addrText)) {
            result.append(", ").append(addrText);
        }
        if (!TextUtils.isBlank(getField(20))) {
            result.append(", ").append(getField(20));
        }
        return result.toString();
    }

    public final void addItem(MenuScreen screen, int contact, int position, String imgFolder, String text) {
        StringBuffer sb;

        // Non-placeholder entries pick an icon by attribute, with coupon content taking precedence
        // over a recommendation; otherwise they use Contact's row.
        if (!placeholder) {
            if (getAttribute("CouponContent") != null) {
                screen.addDataItem(contact, new MenuItem2(position + ". " + this.getLabel(), this),
                        "app/cupon.png", text, "select_label_image_wrapped");
            } else if (this.getAttribute("Recommendation") != null) {
                screen.addDataItem(contact, new MenuItem2(position + ". " + this.getLabel(), this),
                        "app/recommended.png", text, "select_label_image_wrapped");
            }
            else {
                super.addItem(screen, contact, position, imgFolder, text);
            }
            return;
        }

        sb = new StringBuffer();
        // unitSystem 0 shows the Celsius attributes as stored; any other value converts them to
        // Fahrenheit.
        boolean celsius = MainScreenManager.getInstance().app.settings.unitSystem == 0 ? true : false;
        String unit = celsius ? "C" : "F";
        String iconVal = getAttribute("Icon");
        // Icon codes are padded to two digits, so "7" becomes "07" and gives "onMap/07_day.png".
        if (iconVal.length() < 2) {
            iconVal = "0" + iconVal;
        }
        String iconPath = "onMap/" + iconVal + "_day" + ".png";
        String dayId = getAttribute("DayId");
        // The day name is looked up by the DayId attribute; e.g. DayId 3 uses the key "TDay3".
        sb.append(LocalizedStrings.getInstance().get("TDay" + dayId));
        sb.append('\n');

        if (celsius) {
            sb.append(getAttribute("DayTemperatureInCelsius")).append('\u00b0')
                  .append(unit);
        } else {
            sb.append((TextUtils.celsiusToFahrenheit(getAttribute("DayTemperatureInCelsius"))))
                  .append('\u00b0').append(unit);
        }
        sb.append(" | ");
        if (celsius) {
            sb.append(getAttribute("NightTemperatureInCelsius")).append('\u00b0')
                  .append(unit);
        } else {
            sb.append((TextUtils.celsiusToFahrenheit(getAttribute("NightTemperatureInCelsius"))))
                  .append('\u00b0').append(unit);
        }

        screen.addDataItem(contact, new MenuItem2(sb.toString(), this), iconPath, text, "weather_result");
    }

    public final void markPlaceholder() {
        placeholder = true;
    }

    /**
     * True only for a selected entry whose field 21 is neither blank nor "-1".
     */
    public final boolean hasAddress() {
        String addr = getField(21);
        boolean hasAddress = !selected || TextUtils.isBlank(addr) || addr.equals("-1") ? false : true;
        return hasAddress;
    }

    public final Contact copy() {
        PlaceEntry copy = new PlaceEntry();
        copy.copyFrom(this);
        // The copy is selected only if this entry passes hasAddress, so a selected entry without a
        // usable field 21 is copied unselected.
        copy.selected = hasAddress();
        return copy;
    }
}
