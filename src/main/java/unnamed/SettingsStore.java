/*
 * Persists the settings as four '#'-terminated fields: the selected language, the current id, the
 * language list and the encoding list. setBytes reads them back in that same order. Each list is
 * stored as the label and value of every child, with all of them joined by '^'. A language value
 * itself holds a '^', so each language takes three fields and each encoding takes two.
 */
package unnamed;

public final class SettingsStore
implements Persistable {

    public MenuItem2 languages = new MenuItem2(
    "English",
    "English^ascii");
    
    public String selectedLanguage;

    public MenuItem2 encodings = new MenuItem2(
    "English",
    "ascii");
    
    public String currentId = "0";
    /**
     * Default constructor.
     */
    public SettingsStore(){
    	selectedLanguage = "0";
    }
    
    public final void setBytes(
            final byte[] bytes){
        final DelimitedReader reader = new DelimitedReader(bytes);
        
        // The read order must match the append order in getBytes.
        selectedLanguage 	= reader.readString();
		currentId 			= reader.readString();
        setLanguages(reader.readString());
        setEncodings(reader.readString());
    }
    
    /**
     * Write the settings out as '#' delimited bytes.
     * @return byte[]
     */
    public final byte[] getBytes(){
        final StringBuffer  buff = new StringBuffer();
        buff.append(selectedLanguage).append("#");
		buff.append(currentId).append("#");
        // A child labelled "English" with the value "English^ascii" becomes
        // "English^English^ascii", and setLanguages splits that back into one label and a two-part
        // value.
        buff.append(join(languages)).append("#");
        buff.append(join(encodings)).append("#");
        
        return TextUtils.toBytes(buff.toString());
    }
    
    /**
     * Join the label and value of each child, delimited by '^'.
     * @param list MenuItem2
     * @return String
     */
    private static String join(
    		final MenuItem2 list){
        final StringBuffer buff = new StringBuffer();
        for(int i = 0; i < list.childCount(); i++){
            buff.append(
                    new StringBuffer().
                    		append(list.getChild(i).label).
                    		append('^').
                    		append(list.getChild(i).value.toString()).toString());
            // The '^' goes only between children, so the output has no trailing separator.
            if(i < list.childCount()-1)
                buff.append('^');
        }
        return buff.toString();
    }

    /**
     * Load the languages, three '^' delimited fields per language.
     * @param TO_BE_BROKEN_UP_LANG String
     */
    public final void setLanguages(
    		final String TO_BE_BROKEN_UP_LANG){
    	if(TextUtils.isBlank(TO_BE_BROKEN_UP_LANG))
    		return;
    	// Newlines are turned into '^' so that entries written one per line parse the same way.
    	final String fixedLangString = TO_BE_BROKEN_UP_LANG.replace(
    			'\n', 
    			'^');
        final String[] defaultSplit = TextUtils.split(
        		fixedLangString,
                '^');
        // A blank input returns before this point, so it keeps the current list instead of
        // emptying it.
        if( languages.childCount() > 0)
        	languages.clearChildren();

        for(int i = 0; i < defaultSplit.length; i+=3)
        	languages.addChild(new MenuItem2(
        			defaultSplit[i], 
        			new StringBuffer().
        				append(defaultSplit[i+1]).
        				append("^").
        				append(defaultSplit[i+2]
        				).toString()));
    }
    
    /**
     * Load the encodings, two '^' delimited fields per encoding.
     * @param TO_BE_BROKEN_UP_LANG String
     */
    public final void setEncodings(
    		final String TO_BE_BROKEN_UP_LANG){
    	if(TextUtils.isBlank(TO_BE_BROKEN_UP_LANG))
    		return;
    	final String fixedLangString = TO_BE_BROKEN_UP_LANG.replace(
    			'\n', 
    			'^');
        final String[] defaultSplit = TextUtils.split(
        		fixedLangString,
                '^');
        if( encodings.childCount() > 0)
        	encodings.clearChildren();

        // With an odd field count, the last label gets an empty value. For example, "a^b^c" gives
        // a with the value b, and c with the value "".
        for(int i = 0; i < defaultSplit.length; i+=2)
        	if (i == defaultSplit.length - 1) 
        		encodings.addChild(new MenuItem2(
            			defaultSplit[i], 
            			"")
            			);
        	else
        		encodings.addChild(new MenuItem2(
        			defaultSplit[i], 
        			defaultSplit[i+1]));
    }
}
