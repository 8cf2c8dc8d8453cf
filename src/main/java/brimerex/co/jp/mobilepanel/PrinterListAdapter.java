/*
 * Builds one row per PrinterListitem, each with a thumbnail, a title and an info button, and
 * reuses recycled rows through a ViewHolder kept in the view's tag. Clicks on the row's child
 * views do not act here. They are passed to the parent ListView's performItemClick along with the
 * clicked child view, the row position and the child's id. The activity's single
 * OnItemClickListener then tells them apart by view.getId(). The item list is the one the caller
 * passed in, so rows follow whatever the caller adds or clears.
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

/*----------------------------------------------------------

    Adapter For Printer List

    ----------------------------------------------------------*/

public class PrinterListAdapter extends ArrayAdapter<PrinterListitem> {
    // 変数
    private int               m_resource;
    /**
     * Same list object given to the superclass and owned by the caller, so getView sees additions
     * and clears made outside.
     */
    private List<PrinterListitem> m_items;
    private LayoutInflater    m_inflater;

    public PrinterListAdapter(Context context, int resource, List<PrinterListitem> items) {
        super(context, resource, items);

        m_resource = resource;
        m_items = items;
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // リストビュー更新
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        View view;
        // A recycled row already carries the ViewHolder set by setTag below, so findViewById runs
        // only once per inflated row.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();

        } else {
            // 生成
            view = m_inflater.inflate(m_resource, parent, false);
            // 保持
            holder = new ViewHolder();

            // サムネイル
            holder.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            // print title
            holder.title = (TextView) view.findViewById(R.id.txt_title);
            // info button
            holder.infoButton = (ImageButton) view.findViewById(R.id.btn_info);

            view.setTag(holder);
        }

        // The position indexes the shared list; it must be in range, which holds while the list
        // matches the adapter's count.
        final PrinterListitem item = m_items.get(position);

        // サムネイル
        holder.thumbnail.setImageResource(item.getMachineImage());

        // タイトル
        holder.title.setText(item.getTitle());

        // Listeners are set on every bind because a recycled row may now show a different
        // position; each listener captures this bind's position.
        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, R.id.txt_title);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, R.id.img_thumbnail);

            }
        });

        // info button
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, R.id.btn_info);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, R.id.img_thumbnail);
            }
        });

        return view;
    }

    // リストビュー項目
    static class ViewHolder {
        /**
         * Child views found once when the row is inflated and reused on every later bind.
         */
        ImageView   thumbnail;
        TextView    title;
        ImageButton infoButton;
    }
}
