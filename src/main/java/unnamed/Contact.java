/*
 * Holds a record of string slots (eleven by default), plus an optional UTM position, an attribute
 * table, a title and a type, and converts it to and from '#'-separated text. Reading goes through
 * readFields, which takes ten strings and a coordinate flag from a DelimitedReader before storing
 * them in slots 0–9. encode and toEncodedString write the same order back out, so the reading and
 * writing sides must stay in step. getField also maps indexes 100–107 to strings composed from
 * slots 2–8, which filtering, descriptions and merging use alongside the raw slots.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class Contact implements ClickableItem {
	/**
	 * Read by the no-argument constructor, so changing it changes the slot count of every Contact
	 * built that way afterwards; encode reads slots 0–9 directly, so it must stay at least 10.
	 */
	public static int defaultSize = 11;
	/**
	 * Each slot starts as an empty string, so the address and name builders can call length()
	 * without null checks.
	 */
	private String[] values; 
	public UtmPosition location;
	public Hashtable attributes;
	public String title;
	public byte version;
	public String shortName;
	public String type;
	public byte kind;
	public boolean enabled = false;
	public boolean readOnly = false;
	public boolean gpsPos;
	/**
	 * parseInto expects no leading version token, so version stays 14; a position is read only
	 * when the flag token is 1.
	 */
	public Contact(DelimitedReader reader) throws LlpParseException {
		this();
		version = 14;
		parseInto(reader);
	}
	public Contact() {
		this(defaultSize);
		version = 14;
		title = null;
		type = "";
	}
	public Contact(int size) {
		values = new String[size];
		int i = 0;
		while (i<values.length) {
			values[i] = "";
			i += 1;
		}
		location = null;
		attributes = null;
		version = 14;
		type = "";
	}
	public String toString() {
		return serialize('^');
	}
	/**
	 * Output starts with the delimiter and each slot is followed by one, so slots {"a",""} with
	 * '^' give "^a^^"; the location, if set, follows with its own trailing delimiter.
	 */
	public final String serialize(char delimiter) {
		StringBuffer sb = new StringBuffer();
		sb.append(delimiter);
		int i = 0;
		while (i < values.length) {
			sb.append(new StringBuffer().append(values[i]).append(delimiter).toString());
			++i;
		}
		if (location != null) {
			sb.append(location.toString());
			sb.append(delimiter);
		}
		return sb.toString();
	}
	public final void copyFrom(Contact other) {
		version = other.version;
		// Only the overlapping prefix is copied; extra slots in a larger target keep their current
		// values.
		int count = Math.min(other.values.length, values.length);
		int index = 0;
		while (index < count) {
			values[index] = other.values[index];
			++index;
		}
		if (other.attributes == null) {
			attributes = null;
		} else {
			// A new table is built, so later puts on either contact do not show up in the other.
			attributes = copyAttributes(other.attributes);
		}
		if (other.location == null) {
			location = null;
		} else {
			location = new UtmPosition(other.location);
		}
		title = other.title;
		type = other.type;
		kind = other.kind;
		shortName = other.shortName;
		enabled = other.enabled;
		readOnly = other.readOnly;
	}
	/**
	 * Copies slots 0 through limit inclusive, so limit 1 copies two slots, and both arrays need
	 * more than limit entries; version, title, type, location and attributes stay as they are.
	 */
	public final void copyPrefixFrom(Contact other, int limit) {
		int index = 0;
		while (index <= limit) {
			values[index] = other.values[index];
			++index;
		}
		kind = other.kind;
		shortName = other.shortName;
		enabled = other.enabled;
		readOnly = other.readOnly;
	}
	/**
	 * Indexes out of range are ignored without error.
	 */
	public final void setField(int index, String value) {
		if (index >= 0) {
			if (index < values.length) {
				values[index] = value;
			}
		}
	}
	public final String getField(int index) {
		if (index >= 0) {
			if (index < values.length) {
				return values[index];
			}
		}
		// With the default eleven slots, indexes past the array select composed values: 100 is the
		// full name including slot 8, 101 the address, 102 the short address, 105 the label and
		// 107 the title; any other index gives "".
		switch (index) {
			case 101:
				return getAddress();
			case 107:
				return getTitle();
			case 102:
				return getShortAddress();
			case 105:
				return composeLabel();
			case 100:
				return getFullName(true);
			default:
				return "";
		}
	}
	/**
	 * Name and address are joined with ", " only when both are non-empty.
	 */
	private String composeLabel() {
		StringBuffer sb = new StringBuffer();
		sb.append(getFullName(true));
		String address = getAddress();
		if (address.length() != 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
		}
		sb.append(address);
		return sb.toString();
	}
	/**
	 * Slots 4 "A", 3 "B", 2 "C" give "A (B), C"; with slot 4 empty the result is "B, C".
	 */
	private String getAddress() {
		StringBuffer sb = new StringBuffer();
		if (values[4].length() > 0) {
			sb.append(values[4]);
			if (values[3].length() > 0) {
				sb.append(" (");
				sb.append(values[3]);
				sb.append(")");
			}
		} else {
			sb.append(values[3]);
		}
		if (values[2].length() > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(values[2]);
		}
		return sb.toString();
	}
	/**
	 * Uses only the first non-empty of slot 4 (with slot 3 after a comma), slot 3 or slot 2, so 4
	 * "A", 3 "B" gives "A, B" and slot 2 is dropped.
	 */
	private String getShortAddress() {
		StringBuffer sb = new StringBuffer();
		if (values[4].length() > 0) {
			sb.append(values[4]);
			if (values[3].length() > 0) {
				sb.append(", ");
				sb.append(values[3]);
			}
		} else if (values[3].length() > 0) {
			sb.append(values[3]);
		} else if (values[2].length() > 0) {
			sb.append(values[2]);
		}
		return sb.toString();
	}
	/**
	 * Order is slot 6, slot 5, slot 7, then slot 8 when includeMore is set, each separated by one
	 * space; 6 "A", 5 "B", 7 "C" gives "A B C".
	 */
	private String getFullName(boolean includeMore) {
		StringBuffer sb = new StringBuffer();
		if (values[6].length() > 0) {
			sb.append(values[6]);
			if (values[5].length() > 0) {
				sb.append(" ");
				sb.append(values[5]);
			}
		} else {
			sb.append(values[5]);
		}
		if (values[7].length() > 0) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(values[7]);
		}
		if (includeMore) {
			if (values[8].length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(values[8]);
			}
		}
		return sb.toString();
	}
	public final String serializeData(boolean includeLocation) {
		return encode(includeLocation, false);
	}
	/**
	 * Layout is an optional version, then exactly ten trimmed slots each followed by '#', then
	 * "1#" plus the position or "0#"; the position is written only when it exists and
	 * includeLocation is set.
	 */
	public final String encode(boolean includeLocation, boolean includeTitle) {
		StringBuffer sb = new StringBuffer();
		if (includeTitle) {
			sb.append(version);
			sb.append("#");
		}
		int index = 0;
		while (index < 10) {
			sb.append(values[index].trim());
			sb.append("#");
			++index;
		}
		if (location != null) {
			if (includeLocation) {
				sb.append("1#").append(location.serialize((byte) MapView2.currentState, (byte) 0));
			} else {
				sb.append("0#");
			}
		} else {
			sb.append("0#");
		}
		return sb.toString();
	}
	/**
	 * Compares trimmed slots in order and returns the 1-based index of the first difference,
	 * negative when this contact's slot sorts after the other's; slot 2 differing with the other's
	 * smaller gives -3. A null other gives 1, and equal common slots give 0 whatever the lengths.
	 */
	public final int compareWith(Contact other) {
		if (other == null) {
			return 1;
		}
		int count = Math.min(values.length, other.values.length);
		int index = 0;
		while (index < count) {
			int diff = other.values[index].trim().compareTo(values[index].trim());
			if (diff < 0) {
				return -index - 1;
			}
			if (diff > 0) {
				return index + 1;
			}
			++index;
		}
		return 0;
	}
	/**
	 * Slots are compared exactly, without trimming; other must not be null, an other with fewer
	 * slots gives false and extra slots in it are ignored.
	 */
	public final boolean sameAs(Contact other) {
		if (location != null) {
			if (!location.equals(other.location)) {
				return false;
			}
		} else if (other.location != null) {
			return false;
		}
		int index = 0;
		while (index < values.length) {
			if (other.values.length == index) {
				return false;
			}
			if (!values[index].equals(other.values[index])) {
				return false;
			}
			++index;
		}
		return true;
	}
	/**
	 * A null filter matches everything, but a filter whose listed fields are all blank matches
	 * nothing; otherwise every non-blank listed filter field must equal this contact's field.
	 */
	public final boolean matchesFilter(Contact filter, int[] fieldIndexes) {
		if (filter == null) {
			return true;
		}
		boolean any = false;
		int i = 0;
		while (i < fieldIndexes.length) {
			if (!TextUtils.isBlank(filter.getField(fieldIndexes[i]))) {
				any = true;
			}
			++i;
		}
		if (!any) {
			return false;
		}
		i = 0;
		while (i < fieldIndexes.length) {
			if (!matchesField(filter, fieldIndexes[i])) {
				return false;
			}
			++i;
		}
		return true;
	}
	/**
	 * A blank filter field acts as a wildcard; non-blank ones must match exactly, case and
	 * whitespace included.
	 */
	public final boolean matchesField(Contact filter, int fieldIndex) {
		if (filter == null) {
			return true;
		}
		String value = getField(fieldIndex);
		String filterValue = filter.getField(fieldIndex);
		if (!TextUtils.isBlank(filterValue)) {
			if (!filterValue.equals(value)) {
				return false;
			}
		}
		return true;
	}
	public final void setBytes(byte[] data) {
		DelimitedReader reader;
		reader = new DelimitedReader(data);
		readFrom(reader);
	}
	/**
	 * Expects the toEncodedString layout: version, ten slots, flag, title, type, then an optional
	 * trailing position. A TokenConversionException is logged, leaving whatever was read so far in
	 * place.
	 */
	public void readFrom(DelimitedReader reader) {
		try {
			readFields(reader, true, true);
			title = reader.readString();
			type = reader.readString();
			if (reader.hasMore()) {
				location = new UtmPosition(reader);
			}
		} catch (TokenConversionException e) {
			Log.logException(this, "can not parse token", e);
		}
	}
	/**
	 * Falls back to the platform default charset when encoding with the detected one throws.
	 */
	public final byte[] getBytes() {
		String str = toEncodedString();
		try {
			return str.getBytes(TextUtils.detectCharset());
		} catch (Exception e) {
			return str.getBytes();
		}
	}
	/**
	 * The slot part is written with flag "0#", and the position, if set, goes after title and
	 * type, where readFrom looks for it; a null title is written as the text "null".
	 */
	public String toEncodedString() {
		String ret = encode(false, true);
		ret += new StringBuffer().append(title).append("#").toString();
		ret += new StringBuffer().append(type).append("#").toString();
		if (location != null) {
			ret += location.serialize((byte) MapView2.currentState, (byte) 0);
		}
		return ret;
	}
	public final void setSlot0(String val)
	{
		setField(0, val);
	}
	public final void setSlot1(String val)
	{
		setField(1, val);
	}
	public final void setSlot2(String val)
	{
		setField(2, val);
	}
	public final void setSlot3(String val)
	{
		setField(3, val);
	}
	public final void setSlot4(String val)
	{
		setField(4, val);
	}
	public final void setSlot5(String val)
	{
		setField(5, val);
	}
	public final void setSlot6(String val)
	{
		setField(6, val);
	}
	public final void setSlot7(String val)
	{
		setField(7, val);
	}
	public final void setSlot8(String val)
	{
		setField(8, val);
	}
	public final void setSlot9(String val)
	{
		setField(9, val);
	}
	public final void parseInto(DelimitedReader reader) throws LlpParseException {
		readFields(reader, true, false);
	}
	public final void readFromAll(DelimitedReader reader, boolean readCoord) throws LlpParseException {
		readFields(reader, readCoord, false);
	}
	/**
	 * All ten strings and the flag are read before any slot is stored, so a failed read leaves the
	 * slots unchanged. An unparseable version is ignored and keeps the previous value; any other
	 * failure becomes an LlpParseException.
	 */
	public final void readFields(DelimitedReader reader, boolean readCoord,
			boolean includeVersion) throws LlpParseException {
		try {
			if (includeVersion) {
				String vstr = reader.readString();
				try {
					version = (byte) Integer.parseInt(vstr);
				} catch (Exception e) {
				}
			}
			String h1, h2, h3, h4, h5, h6, h7, h8, h9, h0;
			h1 = reader.readString();
			h2 = reader.readString();
			h3 = reader.readString();
			h4 = reader.readString();
			h5 = reader.readString();
			h6 = reader.readString();
			h7 = reader.readString();
			h8 = reader.readString();
			h9 = reader.readString();
			h0 = reader.readString();
			// When readCoord is false, a flag of 1 leaves the position tokens unread in the
			// reader.
			int ch = reader.readInt();
			if (readCoord && ch == 1) {
				location = new UtmPosition(reader);
			}
			setSlot0(h1);
			setSlot1(h2);
			setSlot2(h3);
			setSlot3(h4);
			setSlot4(h5);
			setSlot5(h6);
			setSlot6(h7);
		    setSlot7(h8);
			setSlot8(h9);
			setSlot9(h0);
		} catch (Exception e) {
			e.printStackTrace();
			throw new LlpParseException(this);
		}
	}
	public final String getTitle() {
		if (title != null) {
			if (title.length() != 0) {
				return title;
			}
		}
		return "";
	}
	/**
	 * Item text is the index, ". ", then the label, so index 3 gives "3. " followed by getLabel().
	 */
	public void addItem(MenuScreen menu, int position, int index, String category, String label) {
		menu.addItemWithData(position, new MenuItem2(
				new StringBuffer().append(index).append(". ").append(getLabel()).toString(),
				this), label, category);
	}
	/**
	 * A blank type falls back to a formatted address; otherwise the type is used as a key into the
	 * localized strings.
	 */
	public String getLabel() {
		if (TextUtils.isBlank(type)) {
			return AddressFormatter.formatAddress(this);
		} else {
			return LocalizedStrings.getInstance().get(type);
		}
	}
	public final String describeFields(int[] indexes) {
		String result = buildDescription(indexes);
		return TextUtils.replaceAll(result, "&dz;", "#");
	}
	/**
	 * Index sets {0,1} in either order return slot 1 when slot 0 equals shortName, {2,3,4} returns
	 * the address and {6,5,7} or {5,6,7} the name without slot 8. Otherwise a localized type
	 * prefix is added when type is non-empty, there is more than one index and the first is not
	 * 12, then each non-blank field followed by ", ".
	 */
	private String buildDescription(int[] indexes) {
		if (indexes != null) {
			if (indexes.length == 2) {
				if ((indexes[0] == 0 && indexes[1] == 1)
						|| (indexes[0] == 1 && indexes[1] == 0)) {
					if (getField(0).equals(shortName)) {
						return getField(1);
					}
				}
			} else if (indexes.length == 3) {
				if (indexes[0] == 2 && indexes[1] == 3 && indexes[2] == 4) {
					return getAddress();
				} else if ((indexes[0] == 6 && indexes[1] == 5 && indexes[2] == 7)
						|| (indexes[0] == 5 && indexes[1] == 6 && indexes[2] == 7)) {
					return getFullName(false);
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		if (type != null) {
			if (!type.equals("")) {
				if (indexes != null) {
					if (indexes.length != 1) {
						if (indexes[0] != 12) {
							sb.append(LocalizedStrings.getInstance().get(type));
						}
					}
				}
			}
		}
		int i = 0;
		while (i < indexes.length) {
			String field = getField(indexes[i]);
			if (field != null) {
				if (!field.trim().equals("")) {
					sb.append(field);
					sb.append(", ");
				}
			}
			++i;
		}
		// Removes the last ", ", so "A, B, " becomes "A, B".
		if (sb.length() > 1) {
			if (sb.charAt(sb.length() - 2) == ',') {
				if (sb.charAt(sb.length() - 1) == ' ') {
					sb.delete(sb.length() - 2, sb.length());
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Fills slots that are blank or equal to the localized "Othr" string with the other contact's
	 * getField at the same index, and returns this so calls can be chained.
	 */
	public final Contact mergeFrom(Contact other) {
		int index = 0;
		while (index < values.length) {
			if (TextUtils.isBlank(values[index])
					|| values[index].equals(LocalizedStrings.getInstance().get("Othr"))) {
				values[index] = other.getField(index);
			}
			++index;
		}
		return this;
	}
	public final String getAttribute(String key) {
		if (attributes != null) {
			return (String) attributes.get(key);
		} else {
			return null;
		}
	}
	/**
	 * Writes one attribute per line as "label: value" in Hashtable enumeration order. Phone
	 * appears only when countMissing is 0, Recommendation only as a label when showExtended is
	 * set, and keys in skippedKeys start a new line but show their label only when the value is in
	 * skippedValues.
	 */
	public final String toText(boolean showExtended) {
		StringBuffer buffer = new StringBuffer();
		int total = attributes != null ? attributes.size() : 0;
		int missing = countMissing(showExtended);
		if (attributes != null) {
			if (total > 0) {
				Enumeration keys = attributes.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					if (key.equals("Phone")) {
						if (missing == 0) {
							buffer.append(getAttributeLabel(key));
							buffer.append(": ");
							buffer.append((String) attributes.get(key));
						}
					} else if (key.equals("Recommendation")) {
						if (showExtended) {
							if (buffer.length() > 0) {
								buffer.append('\n');
							}
							buffer.append(getAttributeLabel(key));
						}
					} else if (TextUtils.containsIgnoreCase(
							AppConfig.skippedKeys, key)) {
						if (buffer.length() > 0) {
							buffer.append('\n');
						}
						if (TextUtils.containsIgnoreCase(
								AppConfig.skippedValues, (String) attributes
										.get(key))) {
							buffer.append(getAttributeLabel(key));
						}
					} else {
						if (buffer.length() > 0) {
							buffer.append('\n');
						}
						buffer.append(getAttributeLabel(key));
						buffer.append(": ");
						buffer.append((String) attributes.get(key));
					}
				}
			}
		} else {
			buffer.append("");
		}
		return buffer.toString();
	}
	/**
	 * labelKeys and labelNames are parallel arrays; an unknown key, or one found past the end of
	 * labelNames, gives "".
	 */
	private static String getAttributeLabel(String key) {
		int index;
		String result = "";
		if ((index = TextUtils.indexOfExact(AppConfig.labelKeys, key)) >= 0 && index < AppConfig.labelNames.length) {
			result = LocalizedStrings.getInstance().get(
					AppConfig.labelNames[index]);
		}
		return result;
	}
	public final int getAttributeCount() {
		if (attributes != null) {
			return attributes.size();
		} else {
			return 0;
		}
	}
	/**
	 * Starts at the attribute count and subtracts one for each attributeKeys entry present,
	 * skipping entry 0 when showExtended is set; three attributes, two of them listed keys, give
	 * 1.
	 */
	public final int countMissing(boolean showExtended) {
		int total = getAttributeCount();
		int length = AppConfig.attributeKeys.length;
		int missing = total;
		int skipIndex = showExtended ? 0 : -1;
		if (total > 0) {
			int index = 0;
			while (index < length) {
				if (index != skipIndex) {
					if (attributes.get(AppConfig.attributeKeys[index]) != null) {
						missing--;
					}
				}
				++index;
			}
		}
		return missing;
	}
	/**
	 * type2 must not be null; gpsPos is set only for the exact string "GPSPos".
	 */
	public final void setType(String type2) {
		if (type2.equals("GPSPos")) {
			gpsPos = true;
		} else {
			gpsPos = false;
		}
		this.type = type2;
	}
	/**
	 * Keys and values are shared references in a new table; each value is cast to String.
	 */
	private static Hashtable copyAttributes(Hashtable source) {
		Hashtable dest = new Hashtable();
		for (Enumeration e = source.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			dest.put(key, (String) source.get(key));
		}
		return dest;
	}
	public static int getDefaultSize() {
		return defaultSize;
	}
	/**
	 * The copy has the default slot count, so a source with more slots is cut to that size.
	 */
	public Contact copy() {
		Contact result = new Contact();
		result.copyFrom(this);
		return result;
	}
}
