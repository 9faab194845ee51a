/*
 * Holds the route entries that RouteValidator loads, from the text source or the other source, and
 * looks one up by its label.
 */
package unnamed;

import java.util.Vector;

public final class DataList {
    public Vector items;

    public DataList(boolean fromTxt) {
        if(fromTxt){
        items = RouteValidator.getRouteEntries(true);
        }else{
        items =RouteValidator.getRouteEntries(false);
        }
    }

    /**
     * This is a linear scan where the first exact label match wins and null means no match. Each
     * element is cast to MenuItem2.
     */
    public final MenuItem2 findByName(String findName) {
        MenuItem2 found;
        for (int i = 0; i < items.size(); i++) {
            if(( found =(MenuItem2) items.elementAt(i)).label.equals(findName) ) {
                return found;
            }
        }
        return null;
    } //findByName
}
