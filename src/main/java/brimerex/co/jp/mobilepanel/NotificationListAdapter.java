/*
 * Fills each list row with one notification's thumbnail, text and optional jump button. Inflated
 * rows are reused through a holder kept in the view tag. getView inflates the row layout only when
 * no recycled view is passed in. It then reads the item at that position from the shared list and
 * asks the item for its image, text and button visibility. A jump button click is forwarded to the
 * parent list as an item click, with the button's view id as the id argument, so the list's click
 * listener receives that id.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<NotificationListitem> {
    private int m_resource;
    /**
     * Same list passed to super; getView reads items from it directly by position.
     */
    private List<NotificationListitem> m_items;
    private Context m_context;
    private LayoutInflater m_inflater;

    public NotificationListAdapter(Context context, int resource, List<NotificationListitem> items) {
        super(context, resource, items);
        m_resource = resource;
        m_items = items;
        m_context = context;
        m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView != null){
            // A recycled row already carries the holder set below, so the child view lookups are
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        else{
            // attachToRoot is false because the ListView adds the row itself; parent is passed
            // only so the row's layout params are resolved.
            convertView = m_inflater.inflate(m_resource, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
            holder.text = (TextView) convertView.findViewById(R.id.txt_notification);
            holder.jumpBtn = (ImageButton) convertView.findViewById(R.id.btn_jump);
            convertView.setTag(holder);
        }
        NotificationListitem item = m_items.get(position);

        // Thumbnail
        holder.thumbnail.setImageResource(item.getThumbnail());

        // Text
        holder.text.setText(item.getText(m_context));

        // Jumpbutton
        if(!item.isJumpBtnEnable()){
            // Must be set both ways because a recycled row may still show the button from a
            // previous item.
            holder.jumpBtn.setVisibility(View.GONE);
        }else{
            holder.jumpBtn.setVisibility(View.VISIBLE);
            // The cast requires that this adapter is attached to a ListView.
            final ListView parent_ = (ListView)parent;
            final int  position_ = position;
            // The listener is replaced on every bind, so the captured position is the current
            // item's and not the position the recycled row was first built for.
            holder.jumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parent_.performItemClick(view, position_, R.id.btn_jump);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView thumbnail;
        TextView text;
        ImageButton jumpBtn;
    }
}
