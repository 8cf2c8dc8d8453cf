/*
 * Turns a layout holding a title and an expand button into a collapsible section whose body is a
 * separate caller-given layout. The constructor only stores references. createExpandableTextView
 * must then be called to set the title, hide the body and attach the toggle.
 */
package brimerex.co.jp.mobilepanel;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ExpandableMultiLineTextView
{
    private final ConstraintLayout m_layout;
    private final String m_title;
    private final ConstraintLayout m_textLayout;

    public ExpandableMultiLineTextView(ConstraintLayout layout, String title, ConstraintLayout textLayout)
    {
        m_layout = layout;

        m_title = title;
        m_textLayout = textLayout;
    }
    protected void createExpandableTextView()
    {
        TextView title = (TextView) m_layout.findViewById(R.id.text_expandabletext_title);
        final ImageButton expandableBtn=(ImageButton)m_layout.findViewById(R.id.btn_expandabletext);

        // The start icon differs from the plus and minus icons that the first tap switches to.
        expandableBtn.setImageResource(R.drawable.select_expandable);

        title.setText(m_title);
        // The body starts hidden, so the first tap expands it.
        m_textLayout.setVisibility(View.GONE);

        expandableBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only VISIBLE and GONE are toggled; a body set to INVISIBLE elsewhere is left
                // unchanged by taps.
                if(m_textLayout.getVisibility() == View.VISIBLE)
                {
                    expandableBtn.setImageResource(R.drawable.select_plus);
                    m_textLayout.setVisibility(View.GONE);
                }else if(m_textLayout.getVisibility() == View.GONE)
                {
                    expandableBtn.setImageResource(R.drawable.select_minus);
                    m_textLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
