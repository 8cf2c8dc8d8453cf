/*
 * Turns a layout holding a title, a text view and an expand button into a collapsible text
 * section. The constructor only stores the layout and strings. createExpandableTextView must then
 * be called to fill the title and text, hide the text and attach the toggle.
 */
package brimerex.co.jp.mobilepanel;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ExpandableTextView
{
    private final ConstraintLayout m_layout;
    private final String m_title;
    private final String m_text;

    public ExpandableTextView(ConstraintLayout layout, String title, String text)
    {
        m_layout = layout;

        m_title = title;
        m_text = text;
    }
    protected void createExpandableTextView()
    {
        TextView title = (TextView) m_layout.findViewById(R.id.text_expandabletext_title);
        final TextView text = (TextView) m_layout.findViewById(R.id.txt_expandabletext_text);
        final ImageButton expandableBtn=(ImageButton)m_layout.findViewById(R.id.btn_expandabletext);

        // The start icon differs from the plus and minus icons that the first tap switches to.
        expandableBtn.setImageResource(R.drawable.select_expandable);

        title.setText(m_title);
        text.setText(m_text);
        // The text starts hidden, so the first tap expands it.
        text.setVisibility(View.GONE);

        expandableBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only VISIBLE and GONE are toggled; text set to INVISIBLE elsewhere is left
                // unchanged by taps.
                if(text.getVisibility() == View.VISIBLE)
                {
                    expandableBtn.setImageResource(R.drawable.select_plus);
                    text.setVisibility(View.GONE);
                }else if(text.getVisibility() == View.GONE)
                {
                    expandableBtn.setImageResource(R.drawable.select_minus);
                    text.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
