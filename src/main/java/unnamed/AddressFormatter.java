package unnamed;

// Formats address fields into a human-readable string using an address template
// selected by the contact's map index. Templates use '#' as a block separator;
// blocks that end up blank, "()", "," or "." are dropped.
public final class AddressFormatter
{

    // Generic template used when the dataset count is above 1
    private static String fullTemplate = "#{1},# {2},# {3},# {4},# {6} {5} {7},# {8}#";
    // Generic template used otherwise
    private static String shortTemplate = "#{2},# {3},# {4},# {6} {5} {7},# {8}#";

    /**
     * Templates indexed by map index
     */
    private static final String[] templates = {
        "",
        "{6}{5}{7} #{8}, #{9} {3}, #{4}, #{1}",
        "#{6}{5}{7} {8}, #{9} {3},# {4}#({2})#, {1}#",
        "#{6}{5}{7} {8}, #{3}, #{4}, #{9}, #{1}#",
        "#{8} {6}{5}{7}, #{2}, #{3}, #*{4} #{9}#,* {1}#",
        "#{8} {6}{5}{7}, #{3}, #{4}, #{2}, #{1}# {9}#, {0}#",
        "#{6}{5}{7} {8}, #{3}, #{4}, #{2} {9}, #{1}#",
        "#{8}, #{6}{5}{7}, #{9} {3}, #{4}, #{1}#",
        "#{8} {6}{5}{7}, #{9} {3}, #{4}, #{1}#",
        "#{8} {6}{5}{7}, # {3}, #{4}, #{1}#",
        "#{6}{5}{7} {8}, # {3}, #{4}, #{1}#, {9}#",
        "#{8} {6}{5}{7}, #{2}, #{3}, #{4}, #{9}, #{1}#",
        "#{6}{5}{7} {8}, #{3}, #{4}, #{1}#",
        "#{6}{5}{7} {8}, #{9}, #{3}, #{4}, #{2}, #{1}#",
        "#{8} {6}{5}{7}, #{3}, #{4} {9}, #{1}#",
        "#{8} {6}{5}{7}, #{3}, #{4}, #{2} {9}, #{1}#",
        "#{6}{5}{7} {8}, #{3}#"
    };

    // Formats contact using the template for the contact's map index.
    public static String formatAddress(Contact contact)
    {
        // A kind of -1 or 0 means no map index is known, so one is looked up from field 1 through
        // the city list.
        byte mapIndex = contact.kind;

        if(mapIndex == -1 || mapIndex == 0)
            mapIndex = MainScreenManager.getInstance().app.cityList.getKind(contact.getField(1));

        return formatAddressWith(contact, mapIndex);
    }

    public static String formatAddressWith(Contact contact, byte mapIndex)
    {
        String template = null;

        // Index 0 holds an empty template and is never used. Any index outside
        // 1..templates.length-1 falls back to a generic template.
        if (mapIndex > 0 && mapIndex < templates.length) {
            template = templates[mapIndex];
        } else {
            // Unknown format: choose a generic template by the dataset count.
            if (MainScreenManager.getInstance().app.getDefaultDatasets().childCount() > 1)
                template = fullTemplate;
            else
                template = shortTemplate;
        }

        // Split the format string
        String[] fields = TextUtils.split(template, '#');

        // Form the address
        StringBuffer address = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            // Only placeholders {0} to {getDefaultSize()-1} are replaced. Any higher placeholder
            // stays in the text as written.
            for (int j = 0; j < Contact.getDefaultSize(); j++)
                fields[i] = TextUtils.replaceAll(fields[i], "{" + j + "}", contact.getField(j));

            // A block is kept only if, once trimmed, it is not blank, "()", "," or ".". For
            // example, "({2})" with an empty field 2 becomes "()" and is dropped.
            if (!TextUtils.isBlank(fields[i].trim()) ) {
                if (!(fields[i].trim().length() == 2 && fields[i].trim().equals("()"))) {
                    if (!(fields[i].trim().equals(",") || fields[i].trim().equals(".")))
                        address.append(fields[i]);
                }
            }
        }

        // Cleanup the address;
        String rawAddress = address.toString();
        // Only one trailing ',' or '.' is removed, and only when it is the very last character.
        if (rawAddress.endsWith(",") || rawAddress.endsWith("."))
            rawAddress = rawAddress.substring(0, rawAddress.length() - 1);

        // Split at '*' and drop the parts that are blank or only punctuation.
        fields = TextUtils.split(rawAddress, '*');
        // This second pass serves templates that use '*'. In "#*{4} #{9}#,* {1}#" with fields 4
        // and 9 empty, the segment between the stars trims to "," and is dropped, so no comma is
        // left dangling.
        address = new StringBuffer();

        for (int i = 0; i < fields.length; i++) {
            if (!TextUtils.isBlank(fields[i].trim()) ) {
                if (!(fields[i].trim().length() == 2 && fields[i].trim().equals("()"))) {
                    if (!(fields[i].trim().equals(",") || fields[i].trim().equals(".")))
                        address.append(fields[i]);
                }
            }
        }

        return address.toString();
    }

}
