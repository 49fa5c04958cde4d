/*
 * Shows a server list in a RecyclerView with three row types: group titles, server rows and one
 * trailing footer spacer. items holds only the ServerItems, and getItemCount adds one for the
 * footer, which has no backing item. Tapping a server row passes its data object to serverSelect.
 * setData replaces the whole list and refreshes everything. updateItemDelay changes the delay of
 * the rows whose data equals a given object and refreshes only those positions.
 */
package com.lorririx.logic.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.logic.R;
import com.lorririx.logic.VpnApplication;

import app.core.base.common.utils.DimensionConverter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public static final Companion Companion = new Companion(null);
    public static final int TYPE_FOOT = 2;
    public static final int TYPE_SERVER = 1;
    public static final int TYPE_TITLE = 0;
    public final Context context;
    public final List<ServerItem> items = new ArrayList();
    public Function1<Object, Unit> serverSelect;

    // Positions of the items that hold the given data
    private List indexesOf(List list, Object obj)
    {
        ArrayList matches = new ArrayList();
        for (Object item : list)
        {
            // Objects.equals lets a null argument match items with null data.
            if (Objects.equals(obj, ((ServerItem)item).getData()))
            {
                matches.add(item);
            }
        }
        Collection indexes = (Collection)new ArrayList(CollectionsKt.collectionSizeOrDefault(matches, 10));
        // ServerItem does not override equals, so indexOf finds each matched item by identity and
        // returns its own position in items.
        for (Iterator iterator = matches.iterator(); iterator.hasNext(); indexes.add(Integer.valueOf(items.indexOf((ServerItem)iterator.next())))) { }
        return (List)indexes;
    }

    public final Context getContext()
    {
        return context;
    }

    public int getItemCount()
    {
        // For 5 items the count is 6, and position 5 is the footer.
        return items.size() + 1;
    }

    public int getItemViewType(int i)
    {
        // The last position is always TYPE_FOOT. Any other position is TYPE_TITLE for a group item
        // and TYPE_SERVER otherwise.
        if (getItemCount() - 1 == i)
        {
            return 2;
        }
        return !((ServerItem)items.get(i)).isGroup() ? 1 : 0;
    }

    public final Function1<Object, Unit> getServerSelect()
    {
        return serverSelect;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        if (viewholder instanceof FootHolder)
        {
            // The footer position equals items.size(), so it must return before items.get, which
            // would be out of range.
            return;
        }
        final ServerItem item = (ServerItem)items.get(i);
        if (viewholder instanceof TitleHolder)
        {
            ((TitleHolder)viewholder).bindData(item);
            return;
        }
        if (viewholder instanceof ServerHolder)
        {
            ((ServerHolder)viewholder).bindData(item);
            // Only server rows get a click listener, so tapping a group title does nothing.
            viewholder.itemView.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    Function1<Object, Unit> serverSelect = getServerSelect();
                    if (serverSelect != null)
                    {
                        serverSelect.invoke(item.getData());
                    }
                }

            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        if (i == 0)
        {
            return new TitleHolder(context, viewgroup);
        }
        if (i == 2)
        {
            // The footer is a bare View sized by FootHolder, so it needs no inflation.
            return new FootHolder(context, new View(context));
        } else
        {
            return new ServerHolder(context, viewgroup);
        }
    }

    public final void setData(List<ServerItem> list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void setServerSelect(Function1<Object, Unit> function1)
    {
        serverSelect = function1;
    }

    public final void updateItemDelay(Object obj, int i)
    {
        // obj is reused as the iterator over the matching positions.
        for (obj = indexesOf(items, obj).iterator(); ((Iterator) (obj)).hasNext();)
        {
            int j = ((Integer)((Iterator) (obj)).next()).intValue();
            // indexOf returns -1 for an item it cannot find, so such entries are skipped.
            if (j >= 0)
            {
                items.get(j).setDelay(i);
                // Item positions match adapter positions because the footer comes after all the
                // items.
                notifyItemChanged(j);
            }
        }

    }

    public ServerAdapter(Context context1)
    {
        super();
        context = context1;
    }

    public static final class ServerItem
    {

        public final boolean group;
        public final int flagRes;
        public final String title;
        public final int level;
        public final boolean premium;
        public boolean current;
        public int delay;
        public final Object data;

        public ServerItem(boolean group, int flagRes, String title, int level, boolean premium, boolean current, int delay,
                Object data)
        {
            this.group = group;
            this.flagRes = flagRes;
            this.title = title;
            this.level = level;
            this.premium = premium;
            this.current = current;
            this.delay = delay;
            this.data = data;
        }

        public final void setDelay(int delay)
        {
            this.delay = delay;
        }

        public final int getDelay()
        {
            return delay;
        }

        public final int getFlagRes()
        {
            return flagRes;
        }

        public final int getLevel()
        {
            return level;
        }

        public final String getTitle()
        {
            return title;
        }

        public final boolean isCurrent()
        {
            return current;
        }

        public final boolean isPremium()
        {
            return premium;
        }

        public final boolean isGroup()
        {
            return group;
        }

        // Each set bit of mask takes the default for that argument
        public ServerItem(boolean group, int flagRes, String title, int level, boolean premium, boolean current, int delay,
                Object data, int mask, DefaultConstructorMarker marker)
        {
            // Bits 1, 2, 4, 8, 0x10, 0x20, 0x40 and 0x80 select the defaults for group, flagRes,
            // title, level, premium, current, delay and data, in that order.
            this((mask & 1) != 0 ? false : group, (mask & 2) != 0 ? 2131165423 : flagRes, (mask & 4) != 0 ? "" : title,
                    (mask & 8) != 0 ? 0 : level, (mask & 0x10) != 0 ? false : premium, (mask & 0x20) != 0 ? false : current,
                    (mask & 0x40) == 0 ? delay : 0, (mask & 0x80) == 0 ? data : "");
        }

        public final Object getData()
        {
            return data;
        }

        public ServerItem()
        {
            // A mask of 255 sets all eight bits, so every field takes its default.
            this(false, 0, null, 0, false, false, 0, null, 255, null);
        }

        // a group title row (ServerSelectActivity), the other fields at their defaults
        public ServerItem(boolean group, String title)
        {
            // 0xfa is binary 11111010. Bits 1 and 4 are clear, so only group and title keep the
            // values passed in.
            this(group, 0, title, 0, false, false, 0, null, 0xfa, null);
        }
    }

    public static final class TitleHolder extends RecyclerView.ViewHolder
    {

        public TitleHolder(Context context, ViewGroup parent)
        {
            super(LayoutInflater.from(context).inflate(2131427447, parent, false));
        }

        public final void bindData(ServerItem info)
        {
            TextView textGroup = (TextView) itemView.findViewById(R.id.textGroup);
            textGroup.setText(info.getTitle());
        }
    }

    public static final class FootHolder extends RecyclerView.ViewHolder
    {

        public FootHolder(Context context, View view)
        {
            super(view);
            int height = DimensionConverter.instance.dpToPxInt(context, 85);
            // -1 is MATCH_PARENT, so the spacer fills the width with a fixed height of 85 dp.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, height);
            itemView.setLayoutParams(params);
        }
    }

    public static final class ServerHolder extends RecyclerView.ViewHolder
    {

        public ServerHolder(Context context, ViewGroup parent)
        {
            super(LayoutInflater.from(context).inflate(2131427445, parent, false));
        }

        public final void bindData(ServerItem info)
        {
            TextView textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            textTitle.setText(info.getTitle());
            int level = info.getLevel();
            // Levels 1, 2 and 3 each pick their own image. Any other level, including 0, falls to
            // a fourth image.
            int levelRes = level != 1 ? level != 2 ? level != 3 ? 2131165526 : 2131165523 : 2131165524 : 2131165525;
            ((ImageView) itemView.findViewById(R.id.imageLevel)).setImageResource(levelRes);
            ImageView imageCurrent = (ImageView) itemView.findViewById(R.id.imageCurrent);
            // 0 is VISIBLE and 8 is GONE. The current server shows its marker and hides its delay
            // text, and other servers do the opposite.
            imageCurrent.setVisibility(info.isCurrent() ? 0 : 8);
            TextView delayView = (TextView) itemView.findViewById(R.id.textDelay);
            delayView.setVisibility(info.isCurrent() ? 8 : 0);
            ((ImageView) itemView.findViewById(R.id.imageFlag)).setImageResource(info.getFlagRes());
            ImageView imagePremium = (ImageView) itemView.findViewById(R.id.imagePremium);
            imagePremium.setVisibility(!info.isPremium() ? 8 : 0);
            TextView textDelay = (TextView) itemView.findViewById(R.id.textDelay);
            int delay = info.getDelay();
            // A delay of 0 means none has been measured yet, so "--" is shown.
            if (delay == 0)
            {
                textDelay.setText("--");
            } else
            {
                textDelay.setText(delay + "ms");
            }
            // The delay color has four bands: 0, below 600, 600 to 899, and 900 or more. For
            // example, 750 shows "750ms" in the third color.
            int colorRes = delay == 0 ? 2131034252 : delay < 600 ? 2131034253 : delay < 900 ? 2131034254 : 2131034255;
            textDelay.setTextColor(VpnApplication.Companion.getInstance().getResources().getColor(colorRes));
        }
    }

    /**
     * Holds no members. The constructor that takes the marker simply delegates to the plain one.
     */
    public static final class Companion
    {

        public Companion()
        {
        }

        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
