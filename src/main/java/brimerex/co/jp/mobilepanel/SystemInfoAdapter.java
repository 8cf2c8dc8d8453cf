/*
 * Binds SystemInfoitem rows to list row views, with fixed row positions given by the index
 * constants. Rows at IP, SUBNET and GATEWAY show a write button, and a tap on it is forwarded to
 * the ListView's item-click listener. The button's enabled state and color filter come from
 * ValidateEditNetworkButton and take effect on the next rebind.
 */
package brimerex.co.jp.mobilepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SystemInfoAdapter extends ArrayAdapter<SystemInfoitem> {

    private LayoutInflater m_inflater;
    private int m_resource;
    private List<SystemInfoitem> m_items;
    /**
     * Fixed row positions; the activity creates LISTS rows and writes each value at its index.
     */
    public static final int PRODUCT_NAME = 0;
    public static final int SERIAL_NUMBER = 1;
    public static final int INKTYPE = 2;
    public static final int FIRMWARE_VERSION = 3;


    public static final int IP = 4;
    public static final int SUBNET = 5;
    public static final int GATEWAY = 6;
    public static final int MACADDRESS = 7;
    public static final int LISTS = 8;
    /**
     * Takes effect only when rows are rebound, so callers reset the adapter after changing it.
     */
    private boolean m_bValidateEditNetworkButton;
    /**
     * A resolved color value from getColor, used as the button's color filter.
     */
    private int m_colorID;

    public SystemInfoAdapter(Context context, int resource, List<SystemInfoitem> items) {
        super(context, resource, items);
        m_resource = resource;
        m_items = items;
        m_inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // Reuses the holder stored on a recycled row view.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = m_inflater.inflate(m_resource, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.string = (TextView) convertView.findViewById(R.id.text);
            holder.writebutton = (ImageButton) convertView.findViewById(R.id.btn_write);
            convertView.setTag(holder);
        }
        SystemInfoitem item = m_items.get(position);
        holder.title.setText(item.getTitle());
        holder.string.setText(item.getString());

        ImageButton writebutton = (ImageButton) convertView.findViewById(R.id.btn_write);
        // Hidden on every bind because a recycled view may come from an address row.
        writebutton.setVisibility(View.INVISIBLE);
        if(position == IP || position == SUBNET || position == GATEWAY /*IP, subnetmask, gateway(0オリジン)*/)
        {
            writebutton.setVisibility(View.VISIBLE);
            //編集可能な状態の時のみボタンを有効化
            if (m_bValidateEditNetworkButton) {
                writebutton.setEnabled(true);
                writebutton.setColorFilter(m_colorID);

                // Forwards the tap as an item click with the row position and the id
                // R.id.btn_write, so the activity's item-click switch handles it.
                holder.writebutton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((ListView)parent).performItemClick(v, position, R.id.btn_write);
                    }
                });
            }
            else {
                // A disabled button stays visible, with the gray filter passed in.
                writebutton.setEnabled(false);
                writebutton.setColorFilter(m_colorID);
            }
        }

        return convertView;
    }

    public void ValidateEditNetworkButton(boolean bValidate, int colorId){

        m_bValidateEditNetworkButton = bValidate;
        m_colorID = colorId;
    }

    static class ViewHolder {
        TextView title;
        TextView string;
        ImageButton writebutton;
    }
}
