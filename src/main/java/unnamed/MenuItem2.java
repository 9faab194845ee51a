/*
 * Menu tree node with a display label, an arbitrary value and a child Vector that is created on
 * the first add or insert. sortChildren orders the children by label: it copies them into an
 * array, sorts with a quicksort that hands ranges of up to eight entries to an exchange sort, and
 * then rebuilds the Vector.
 */
package unnamed;

import java.util.Vector;

public final class MenuItem2 implements Persistable
{
    public MenuItem2(String _label, Object _value)
    {
        this.label = _label;
        this.value = _value;
        this.children = null;
    }

    /**
     * Creates the child Vector up front with the given capacity, so the clear and remove methods
     * can be used before any child is added.
     */
    public MenuItem2(int size)
    {
        this();
        this.children = new Vector(size);
    }

    /**
     * The label is the object's toString text, and the object itself is kept as the value.
     */
    public MenuItem2(Object _label)
    {
        this.label = _label.toString();
        this.value = _label;
    }

    public MenuItem2(MenuItem2 items[])
    {
        this.label = null;
        this.value = null;

        for(int i = 0; i < items.length; i++)
            addChild(items[i]);
    }

    public MenuItem2(String _label)
    {
        this.label = _label;
        this.value = _label;
    }

    public MenuItem2()
    {
        this.label = null;
        this.value = null;
    }


    public final void addChild(MenuItem2 p)
    {
        if(children == null)
            children = new Vector();
        children.addElement(p);
    }

    /**
     * Any position at or past the end appends. On the first child the position is ignored.
     */
    public final void insertChild(MenuItem2 p, int pos)
    {
        if(children == null)
        {
            children = new Vector();
        } else
        {
            if(pos < children.size())
            {
                children.insertElementAt(p, pos);
                return;
            }
        }

        children.addElement(p);
    }

    /**
     * Needs the child Vector to exist already; this method does not create it.
     */
    public final void clearChildren()
    {
        children.removeAllElements();
    }

    public final void removeChild(MenuItem2 element)
    {
        children.removeElement(element);
    }

    public final void removeChildAt(int o)
    {
        children.removeElementAt(o);
    }

    public final int childCount()
    {
        return (children == null) ? 0 : children.size();
    }

    public final MenuItem2 getChild(int i)
    {
        // Indexes at or past the end give null instead of throwing.
        return (children == null || children.size() <= i) ? null : (MenuItem2)children.elementAt(i);
    }

    public final void setBytes(byte[] b)
    {
    }

    public final byte[] getBytes()
    {
        return null;
    }

    public Vector children;

    public Object value;

    public String label;

    /**
     * Needs a non-null label on every child, because the labels are compared with compareTo.
     */
    public final void sortChildren()
    {
        if(childCount() < 2)
            return;
        MenuItem2[] items = new MenuItem2[childCount()];
        children.copyInto(items);
        quickSort(items, 0, childCount()-1);
        clearChildren();
        for (int i = 0; i < items.length; i++)
            addChild(items[i]);
    }

    private static void quickSort(MenuItem2[] a, int left, int right)
    {
        // right - left < 8 means at most eight entries; for example left 0 and right 7 are sorted
        // here by pairwise swaps.
        if(right - left < 8)
        {
            for(int j = left; j <= right - 1; j++)
            {
                for(int k = j + 1; k <= right; k++)
                    if(a[j].label.compareTo(a[k].label) > 0)
                    {
                        MenuItem2 tmp = a[j];
                        a[j] = a[k];
                        a[k] = tmp;
                    }
            }

            return;
        }
        // The pivot is the leftmost entry. The split point starts the upper part, so [left, pt-1]
        // holds labels below the pivot and [pt, right] holds the rest.
        int pt = partition(a, left, right, pivotOf(a, left));
        quickSort(a, left, pt - 1);
        quickSort(a, pt, right);
    }

    private static MenuItem2 pivotOf(MenuItem2[] a, int leftRight)
    {
        return a[leftRight];
    }

    private static int partition(MenuItem2[] a, int left, int right, MenuItem2 pivot)
    {
        // On exit, entries before i compare below the pivot label and entries from i on compare at
        // or above it.
        int i = left;
        int j = right;

        while(i <= j)
        {
            while(a[i].label.compareTo(pivot.label) < 0)
                i++;
            while(i <= j && a[j].label.compareTo(pivot.label) >= 0)
                j--;
            if(i < j)
            {
                MenuItem2 temp = a[i];
                a[i] = a[j];
                a[j] = temp;
                i++;
                j--;
            }
        }

        // With nothing below the pivot, returning left + 1 leaves the pivot alone in the lower
        // call. The upper call is then one entry shorter, so the recursion ends even when every
        // label is equal.
        if(i == left)
        {
            // Nothing was below the pivot: move the pivot to the front.
            for(; i <= right; i++)
            {
                if(a[i].label.equals(pivot.label))
                {
                    a[i] = a[left];
                    a[left] = pivot;
                    break;
                }
            }

            return left + 1;
        }
        return i;
    }
}
