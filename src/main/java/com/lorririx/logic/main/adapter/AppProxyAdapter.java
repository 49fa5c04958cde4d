/*
 * Shows a list of selectable app entries in a RecyclerView. setData sorts the entries by title
 * with ItemTitleComparator. Tapping a row flips its AppItem's selected flag, redraws that row and
 * passes the item's data and new state to itemSelectClick. selectItems returns the data of the
 * selected entries in list order, and findItemByAlphabet maps an index letter to a list position.
 * setData, selectAll and unSelectAll do not notify the RecyclerView, so the caller must refresh
 * the list after calling them.
 */
package com.lorririx.logic.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AppProxyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public final Context context;
    public final List<AppItem> items = new ArrayList();
    public Function2<Object, ? super Boolean, Unit> itemSelectClick;

    /**
     * Returns the position of the first entry whose title starts at or after c, and -1 when the
     * list is empty or every title sorts below it. It depends on setData's sorted order and
     * compares raw char codes, so it is case-sensitive. For titles "Alpha", "Beta", "Chrome" and c
     * = 'B', "Alpha" is counted and position 1 is returned.
     */
    public final int findItemByAlphabet(char c)
    {
        if (items.isEmpty())
        {
            return -1;
        }
        char c1 = c;
        // '[' comes right after 'Z' in char order, so '#' finds the first title that does not
        // start with an uppercase letter or an earlier character.
        if (c == '#')
        {
            c1 = '[';
        }
        Iterator iterator = items.iterator();
        // c is reused as the position counter
        c = '\0';
        while (iterator.hasNext())
        {
            AppItem appitem = (AppItem)iterator.next();
            boolean flag;
            if (appitem.getTitle().length() == 0)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            // An empty title counts as sorting below every letter, so it is skipped. charAt('\0')
            // is charAt(0).
            if (flag || appitem.getTitle().charAt('\0') < c1)
            {
                c++;
            } else
            {
                return c;
            }
        }
        return -1;
    }

    public final Context getContext()
    {
        return context;
    }

    public int getItemCount()
    {
        return items.size();
    }

    public final Function2<Object, Boolean, Unit> getItemSelectClick()
    {
        return (Function2<Object, Boolean, Unit>) itemSelectClick;
    }

    /**
     * An empty list counts as all selected.
     */
    public final boolean isAllSelect()
    {
        List list = items;
        if (!(list instanceof Collection) || !list.isEmpty())
        {
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                if (!((AppItem)iterator.next()).isSelected())
                {
                    return false;
                }
            }

        }
        return true;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        final AppItem item = (AppItem)items.get(i);
        if (viewholder instanceof ItemHolder)
        {
            final ItemHolder holder = (ItemHolder)viewholder;
            holder.bindData(item);
            // The listener captures this row's item and holder and is replaced on each bind, so a
            // recycled view always toggles its current item.
            viewholder.itemView.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    // XOR with true flips the flag. The row is redrawn directly instead of through
                    // a notify call.
                    item.setSelected(item.isSelected() ^ true);
                    holder.bindData(item);
                    Function2<Object, Boolean, Unit> itemSelectClick = getItemSelectClick();
                    if (itemSelectClick != null)
                    {
                        // The callback receives the entry's data object, not the AppItem.
                        itemSelectClick.invoke(item.getData(), Boolean.valueOf(item.isSelected()));
                    }
                }

            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        return new ItemHolder(context, viewgroup);
    }

    public final void selectAll()
    {
        Iterator iterator = items.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ((AppItem)iterator.next()).setSelected(true);
        } while (true);
    }

    /**
     * Runs two passes, filtering the selected entries first and then mapping each to its data. The
     * result keeps the sorted list order.
     */
    public final List<Object> selectItems()
    {
        ArrayList selected = new ArrayList();
        for (AppItem item : items)
        {
            if (item.isSelected())
            {
                selected.add(item);
            }
        }
        Collection collection = (Collection)new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
        for (Iterator iterator = selected.iterator(); iterator.hasNext(); collection.add(((AppItem)iterator.next()).getData())) { }
        return (List)collection;
    }

    public final void setData(List<AppItem> list)
    {
        items.clear();
        // sortedWith builds a new sorted list, so the caller's list is not reordered.
        items.addAll(CollectionsKt.sortedWith(list, new ItemTitleComparator<AppItem>()));
    }

    public final void setItemSelectClick(Function2<Object, ? super Boolean, Unit> function2)
    {
        itemSelectClick = function2;
    }

    public final void unSelectAll()
    {
        Iterator iterator = items.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ((AppItem)iterator.next()).setSelected(false);
        } while (true);
    }

    public AppProxyAdapter(Context context1)
    {
        super();
        context = context1;
    }

    public static final class AppItem
    {

        public final String title;
        public final Drawable icon;
        public boolean selected;
        public final Object data;

        public AppItem(String title, Drawable icon, boolean selected, Object data)
        {
            this.title = title;
            this.icon = icon;
            this.selected = selected;
            this.data = data;
        }

        public final void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public final Drawable getIcon()
        {
            return icon;
        }

        public final String getTitle()
        {
            return title;
        }

        public final boolean isSelected()
        {
            return selected;
        }

        public final Object getData()
        {
            return data;
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder
    {

        public ItemHolder(Context context, ViewGroup parent)
        {
            // Every entry uses the same row layout, so the view type argument of
            // onCreateViewHolder is not used.
            super(LayoutInflater.from(context).inflate(2131427432, parent, false));
        }

        public final void bindData(AppItem info)
        {
            TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            textTitle.setText(info.getTitle());
            ImageView imageSelect = (ImageView) itemView.findViewById(R.id.imageSelect);
            imageSelect.setSelected(info.isSelected());
            // When the icon is null, the icon view is left as it is.
            if (info.getIcon() != null)
            {
                ((ImageView) itemView.findViewById(R.id.imageAppIcon)).setImageDrawable(info.getIcon());
            }
        }
    }
}
