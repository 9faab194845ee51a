package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * A stack of ordered subject/locations.
 */
public final class EntryStack implements Persistable {

	/**
	 * A stack, backed by a vector, that orders the elements of entries.
	 * New entries are pushed on top.
	 */
	private Stack entries = null;

	/**
	 * Upper bound on the number of entries kept when adding with save enabled.
	 */
	private int maxSize = 0;

	/**
	 * Creates an empty EntryStack.
	 */
	public EntryStack(){
		// Default cap of 256 entries. reloadEntries and setBytes overwrite it.
		maxSize = 256;
		entries = new Stack();
	}

	/**
	 * Gets the size of this stack.
	 * @return int
	 */
	public final int size(){
		if(entries == null)
			return 0;
		return entries.size();
	}

	/**
	 * <p>
	 * Return the index of the stored entry which matches the given entry, or -1.
	 * </p><p>A match is either the same entry, or an entry with the same slot 0, short name,
	 * slot 1 and slot 3 which has no location data while the given entry has.</p>
	 * When saving and no entry with the same slot 0, short name and slot 1 exists,
	 * slot 0, slot 1 and the short name of the given entry are cleared.
	 * @param entry Contact
	 * @param save boolean
	 * @return int
	 */
	private int indexOfMatch(final Contact entry, final boolean save){

		// The enumeration and i advance together, so i is always the index of tempEntry. This
		// method may clear slot 0, slot 1 and the short name of the given entry, so add passes it
		// a copy.
		boolean entryFound = false;
		Contact tempEntry = null;
		int i = 0;
		final Enumeration e = entries.elements();
		for( ; i < entries.size(); i++){
			// sameAs is tested first, so an identical entry matches even when the field
			// comparisons below would fail.
			if((tempEntry = (Contact)e.nextElement()).sameAs(entry))
				return i;
			else if( !tempEntry.getField(0).equals(entry.getField(0)) ||
					!tempEntry.shortName.equals(entry.shortName))
				continue;

			if(save && tempEntry.getField(1).equals(entry.getField(1))){
				entryFound = true;
			}
			/*
			 * An entry without location data may be replaced by one with location data.
			 */
			if(tempEntry.getField(3).equals(entry.getField(3)) &&
					tempEntry.location == null && entry.location != null){

				// Same slot 0, short name and slot 3 but a different slot 1: the given entry is
				// cleared and reported as new, so it is pushed next to the stored one.
				if(!tempEntry.getField(1).equals(entry.getField(1))){
					entry.setSlot0("");
					entry.setSlot1("");
					entry.shortName = "";
					return -1;
				}
				else{
					return i;
				}
			}
		}
		// entryFound is set only when a stored entry with the same slot 0 and short name also
		// shares slot 1.
		if(!entryFound && save){
			entry.setSlot0("");
			entry.setSlot1("");
			entry.shortName = "";
		}
		return -1;
	}

	/**
	 * Return true if a stored entry has the same short name as the given entry.
	 * @param entry Contact
	 * @return boolean
	 */
	public final boolean containsLabel(final Contact entry){
		Contact tempEntry = null;
		int i = 0;
		final Enumeration e = entries.elements();
		for( ; i < entries.size(); i++){
			tempEntry = (Contact)e.nextElement();
			if(entry.shortName.equals(tempEntry.shortName))
				return true;
		}
		return false;
	}

	/**
	 * See if one of the descriptor lines carries the short name of the entry.
	 * @param entry Contact
	 * @param entries String[]
	 * @return boolean
	 */
	private static boolean matchesAny(final Contact entry, final String[] entries){
		int i = 0;
		for( ;i < entries.length ; i++){
			String[] tempArray = null;
			if((tempArray = TextUtils.split(entries[i], '^'))[2].equals(entry.shortName)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Adds an entry without saving.
	 * @param entry Contact
	 * @return boolean
	 */
	private boolean addDefault(final Contact entry){
		if(add(entry, false))
			return true;
		return false;
	}

	/**
	 * <p>
	 * Add a copy of the entry on top of the stack, replacing a matching entry.
	 * When saving and the stack is full, the first disabled entry is removed;
	 * if there is none, nothing is added.
	 * </p>
	 * @param entry Contact
	 * @param save boolean
	 * @return boolean
	 */
	public final boolean add(final Contact entry, final boolean save){
		if(entry == null)
			return false;

		// Work on a copy, because the steps below change it: slot 4 is cleared, slot 0 may be
		// filled, and matching can clear fields.
		final Contact entryCopy = entry.copy();
		entryCopy.setSlot4("");
		// An empty slot 0 takes slot 1 before matching, so indexOfMatch compares the filled value.
		if(entryCopy.getField(0) == null || 
				entryCopy.getField(0).equals(""))
			entryCopy.setField(0, entryCopy.getField(1));
		int existingIndex = -1;
		if( (existingIndex = indexOfMatch(entryCopy, save)) != -1){

			// The matched entry is removed before the size check, so a replacement frees its own
			// place and is re-pushed on top.
			entries.removeElementAt(existingIndex);
		}

		// The cap applies only when saving. add(entry, false) can grow the stack past maxSize.
		if(size() >= maxSize && save){
			/*
			 * Check for easily removed elements
			 */
			int i = 0;
			// Index 0 is the bottom of the stack. The oldest disabled entry is dropped, and at
			// most one.
			for( ; i < entries.size(); i++){
				Contact entryAt = null;
				if( !(entryAt = (Contact)entries.elementAt(i)).enabled){
					entries.removeElementAt(i);
					break;
				}
			}
			if(size() >= maxSize)
				return false;
		}

		entries.push(entryCopy);
		return true;
	}


	/** Find entries which have a non-blank value in at least one of the fields given by indices,
	 * searching from the top of the stack.
	 * If entry is given, only entries farther from it than indices[0], or the same as it, are considered.
	 * Redundant entries are skipped.
	 * @param entry Contact
	 * @param indices int[]
	 * @return Contact[]
	 */
	public final Contact[] findCandidates(final Contact entry, final int[] indices){
		if(entries == null && !entries.empty())
			return null;
		Stack list = null;
		// Walks from the top, so the returned array lists the newest entries first.
		for(int index = (entries.size()-1) ; index >= 0; index--){
			final Contact currentEntry = (Contact) entries.elementAt(index);
			// indices must be non-empty. With an entry given, stored entries within indices[0] of
			// it by compareWith are skipped, except the entry itself.
			if(entry != null  && Math.abs(currentEntry.compareWith(entry)) <= indices[0]
					&& !currentEntry.sameAs(entry))
				continue;
			/* Skip entries which are blank on all the given indices. */
			boolean insufficient = true;
			for(int j = 0; j < indices.length; j++){
				if(currentEntry.getField(indices[j]) != null &&
						!currentEntry.getField(indices[j]).equals("")) {
					insufficient = false;
					break;
				}
			}

			if(insufficient)
				continue;
			// The list is created lazily. When nothing qualifies, the result is null, never an
			// empty array.
			if(list == null)
				list = new Stack();
			if(isRedundant(list, currentEntry, indices))
				continue;
			list.push(currentEntry);
		}
		if(list == null)
			return null;
		Contact[] entryArray = new Contact[list.size()];
		list.copyInto(entryArray);
		return entryArray;
	}

	/**
	 * Before we add the current entry to the list formed in findCandidates,
	 * check whether it is redundant with one already listed.
	 * @param list Stack
	 * @param currentEntry Contact
	 * @param indices int[]
	 * @return boolean
	 */
	private static boolean isRedundant(final Stack list, 
			final Contact currentEntry, 
			final int[] indices){
		if(list == null)
			return false;
		Contact peek;
		for(final Enumeration e = list.elements(); e.hasMoreElements() ;){
			peek = (Contact) e.nextElement();
			// A distance of 0, or one above the last index plus one, counts as redundant. With
			// indices {2, 5}, any distance above 6 is redundant.
			if(Math.abs(peek.compareWith(currentEntry)) == 0 ||
					Math.abs(peek.compareWith(currentEntry)) > (indices[indices.length-1]+1))
				return true;
			/*
			 * Only extended fields are compared.
			 */
			boolean fillerAlreadyExists = true;
			boolean isValid = false;
			for(int j = 0; j < indices.length; j++){
				// Only indices at or above Contact.defaultSize are compared. If there are none,
				// isValid stays false and only the distance test applies.
				if(indices[j] >= Contact.defaultSize && currentEntry != null){
					isValid = true;
					if(!currentEntry.getField(indices[j]).equals( 
							peek.getField(indices[j])))
						fillerAlreadyExists = false;
				}
			}

			if(isValid && fillerAlreadyExists)
				return true;
		}
		return false;
	}

	/**
	 * Reload the history based upon a String array of info.
	 * @param infoLines String[]
	 */
	public final void reloadEntries(final String[] infoLines){
		Contact entry = null;
		/*
		 * set maxSize to this size plus 50...
		 */
		maxSize = 50 + entries.size();
		int i = 0;
		for(i = 0; i < entries.size(); i++){
			entry = (Contact) entries.elementAt(i);
			// matchesAny reads field 2 of every line, so each line needs at least three '^'
			// separated fields.
			if(!matchesAny(entry, infoLines)){
				entries.removeElementAt(i);
				if(entry.enabled)
					maxSize--;
				// removeElementAt shifts later entries down. Without this step, the entry after a
				// removed one would be skipped.
				i--;
			}
		}
		/*
		 * Now, run through the lines adding their entries.
		 */
		for(i = infoLines.length-1; i >= 0; i--){
			entry = null;
			String[] line = TextUtils.split(
					infoLines[i],
					'^');
			byte kindDefault = -1;
			byte isRoDefault = -1;
			int readOnlyDescriptor = TextUtils.indexOfFrom(
					line, 
					"%",
					0
					);
			int readOnlyIndex = TextUtils.indexOfFrom(
					line, 
					"&z",
					0
					);
			// When a '%' or '&z' field is found, the text after the prefix is parsed. -1 means the
			// field is absent or unparsable.
			if(readOnlyDescriptor >= 0)
				kindDefault = parseByteOr(
						line[readOnlyDescriptor], 
						"%".length());
			if(readOnlyIndex >= 0)
				isRoDefault = parseByteOr(line[readOnlyIndex],
						"&z".length());
			// One entry per field, from the last non-prefix field down to field 3. Example:
			// a^b^c^x^y^%2 gives to = 5, so entries are made for y and x.
			if(DeviceVersion.isSecondFalseFlag()){
				int to = line.length;
				if(kindDefault != -1){
					to--;
				}
				if(isRoDefault != -1){
					to--;
				}

				for(int to2 = to-1; to2 >= 3; to2--){
					entry = new Contact();
					entry.enabled = true;
					//kind may be -1
					entry.kind = kindDefault;
					// Without an '&z' field, readOnly keeps the Contact default.
					if(isRoDefault != -1){
						if(isRoDefault == 1)
							entry.readOnly = true;
						else
							entry.readOnly = false;
					}
					entry.setSlot0(line[0]);
					entry.setSlot1(line[1]);
					entry.shortName = line[2];
					entry.setSlot3(line[to2]);

					// Raised before each add, so the cap grows with the entries loaded from lines.
					maxSize++;
					addDefault(entry);

				}
			} else {
				entry = new Contact();
				entry.enabled = true;
				//kind may be -1
				entry.kind = kindDefault;
				if(isRoDefault != -1){
					if(isRoDefault == 1)
						entry.readOnly = true;
					else
						entry.readOnly = false;
				}
				entry.setSlot0(line[0]);
				entry.setSlot1(line[1]);
				entry.shortName = line[2];
				entry.setSlot3(line[3]);

				maxSize++;
				addDefault(entry);

			}

		}
	}

	/**
	 * Used by EntryStack.reloadEntries() to parse a byte after a prefix; -1 if it is no number.
	 * @param string String
	 * @param first int
	 * @return byte
	 */
	private static byte parseByteOr(final String string, final int first) {
		byte toByte = -1;
		try{

			// Values outside the byte range also throw NumberFormatException. Example: "%300"
			// yields -1.
			toByte = Byte.parseByte(
					string.substring(first));
		} catch(final NumberFormatException e){
			toByte = -1;
		}
		return toByte;
	}

	/**
	 * Applies the translations in data (lines of key^value) to the entries
	 * and, if save is set, stores this stack.
	 * @param data String
	 * @param save boolean
	 */
	public final void load(final String data, final boolean save){
		final Hashtable lookup = new Hashtable();
		/*values are translated, keys are short names*/
		if(!TextUtils.isBlank(data) && !data.equalsIgnoreCase("No resource")){
			String[] parts = TextUtils.split(data, '\n');
			int i = 0;
			for(; i < parts.length; i++){
				// Each line needs a '^'. The key is the text before the first one, and the value
				// is everything after it.
				lookup.put(parts[i].substring(0, parts[i].indexOf("^")),
						parts[i].substring(parts[i].indexOf("^")+1));
			}
		}

		// Runs even with an empty lookup, so every slot 1 is reset to its short name.
		applyTranslations(lookup);

		// An empty stack is never stored. The status flag below is set in every case.
		if(save && size() > 0){
			StorageManager.getInstance().saveHistoryEntry(this);
		}
		MainScreenManager.getInstance().app.statusFlag = true;
	}

	/**
	 * This function is used to translate the items' names.
	 * @param lookup Hashtable
	 */
	private void applyTranslations(final Hashtable lookup) {
		for(final Enumeration e = entries.elements() ; e.hasMoreElements(); ){
			final Contact current = (Contact)e.nextElement();
			String translation = null;
			if( (translation = (String)lookup.get(current.shortName)) != null){
				// Entries without a translation get their short name as slot 1.
				current.setSlot1(translation);
			} else current.setSlot1(current.shortName);
		}
	}

	/**
	 * Returns a formatted string of the objects in entries.
	 * Each entry is delimeted by "\n" (newline).
	 * @return String
	 */
	public final String toString(){
		final StringBuffer buffer = new StringBuffer();
		Contact entry = null;
		for(final Enumeration e = entries.elements() ; e.hasMoreElements(); ){
			if((entry = (Contact) e.nextElement()) != null)
				buffer.append(entry).append('\n');
		}
		// Drops the trailing newline, so there is none after the last entry.
		if(buffer.length() > 0)
			buffer.deleteCharAt(buffer.length()-1);
		return buffer.toString();
	}

	/**
	 * create a stack based upon stack bytes
	 * @param data byte[]
	 */
	public final void setBytes(final byte[] data){
		DelimitedReader reader = new DelimitedReader(data);
		try {
			//maxSize
			if(reader.hasMore())
				maxSize = reader.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();

		}
		try {
			while(reader.hasMore()){
				Contact entryAux;

				// Each record starts with the entry version written by getBytes. A version of 12
				// is read as a PlaceEntry with its extra fields.
				if(reader.readInt() == 12){
					entryAux = new PlaceEntry(reader);
					((PlaceEntry)entryAux).readFields(reader);
				} else
					entryAux = new Contact(reader);

				// 1 means a serialized location follows. Any other value means there is none.
				final int hasSlot4Data = reader.readInt();
				if(hasSlot4Data == 1)
					entryAux.location = new UtmPosition(reader);
				entryAux.kind = Byte.parseByte(reader.readString());
				entryAux.shortName = reader.readString();

				// Anything other than "true" reads as false.
				entryAux.readOnly = reader.readString().equals("true") ? true : false;
				// Added without saving, so the maxSize just read is not enforced here.
				addDefault(entryAux);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * create a byte array based upon current entries
	 * @return byte[]
	 */
	public final byte[] getBytes(){
		// The field order must match setBytes: maxSize#, then per entry version#, data, place
		// fields, 1#location or 0#, kind#shortName#readOnly#.
		StringBuffer file = new StringBuffer();
		//maxSize
		file.append(maxSize).append("#");
		Contact entry;
		for(int i = 0; i < entries.size(); i++){
			entry = (Contact) entries.elementAt(i);
			file.append(entry.version).append("#");
			file.append(entry.serializeData(false));
			if(entry instanceof PlaceEntry)
				file.append(((PlaceEntry)entry).encodeExtraFields());
			if(entry.location != null){
				file.append("1#").append(entry.location.serialize((byte) MapView2.stateNormal, (byte)0));
			} else {
				file.append("0#");
			}
			file.append(entry.kind);
			file.append("#").append(entry.shortName).append("#").append(entry.readOnly).append("#");
		}
		return TextUtils.toBytes(file.toString());
	}

	/**
	 * Look up the entry with the given short name and return its slot 0 and slot 1
	 * values; the last matching entry wins.
	 * @param name String
	 * @return String[]
	 */
	public final String[] lookupPair(final String name){
		final String[] pair = new String[2];
		Contact current = null;
		for(final Enumeration e = entries.elements(); e.hasMoreElements();){
			// No break, so the last match wins. Both elements stay null when no entry matches.
			if(name.equals((current = (Contact)e.nextElement()).shortName)){
				pair[0] = current.getField(0);
				pair[1] = current.getField(1);
			}
		}
		return pair;
	}

	/**
	 * Return the kind of the first entry whose slot 1 equals <i>value</i>, 0 if none or -1.
	 * @param value String
	 * @return byte
	 */
	public final byte getKind(String value){
		byte kind = 0;
		if(TextUtils.isBlank(value))
			return kind;
		for(Enumeration e = entries.elements() ; e.hasMoreElements() ;){
			Contact theEntry = null;
			if(value.equals((theEntry = (Contact)e.nextElement()).getField(1))){
				kind = theEntry.kind;
				break;
			}
		}
		// A stored kind of -1 is returned as 0, the same as no match.
		if(kind == -1){
			kind = 0;
		}
		return kind;
	}

	/**
	 * Return the <code>readOnly</code> flag of the first entry whose slot 1 equals <i>value</i>.
	 * @param value String
	 * @return boolean
	 */
	public final boolean isFlagged(String value){
		boolean flag = false;

		Contact theEntry = null;
		if(TextUtils.isBlank(value))
			return false;
		for(final Enumeration e = entries.elements() ; e.hasMoreElements() ;){
			// First match from the bottom of the stack. Blank value or no match gives false.
			if(value.equals((theEntry = (Contact)e.nextElement()).getField(1))){
				flag = theEntry.readOnly;
				break;
			}
		}
		return flag;
	}

	/**
	 * Return slot 1 of the first entry whose slot 0 equals value, else value itself.
	 * @param value String
	 * @return String
	 */
	public final String translate(String value){
		final String newValue = value;
		Contact currentEntry = null;
		if(TextUtils.isBlank(value))
			return newValue;
		for(final Enumeration e = entries.elements() ; e.hasMoreElements() ;){
			currentEntry = (Contact)e.nextElement();
			// First match from the bottom of the stack. A blank value is returned unchanged.
			if(value.equals(currentEntry.getField(0)))
				return currentEntry.getField(1);
		}
		return newValue;
	}

}
