/*
 * Supplies expression images by resource name and reports taps through ExpressionListener. getView
 * creates a row, or reuses the recycled view it is given. bindView then resolves the row's name to
 * a mipmap resource and wires the click.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.utils.ViewInflater;

import java.util.List;

public class ExpressionAdapter extends BaseListAdapter<String> {

    private ExpressionListener listener;

    public ExpressionAdapter(Context context, List<String> beans, ExpressionListener listener) {
        super(context, beans);
        this.listener = listener;
    }

    public interface ExpressionListener {
        void onAdd(String code);

        void onDelete();
    }

    @Override
    public View getView(Context context, int position, View convertView) {
        if (convertView == null)
            convertView = ViewInflater.inflate(mContext, R.layout.row_expression);
        return convertView;
    }

    @Override
    public void bindView(Context context, int position, View view) {
        ImageView imageView = view.findViewById(R.id.i_expression);
        final String expression = mBeans.get(position);
        // getIdentifier looks the name up among this package's mipmap resources and returns 0 when
        // nothing matches.
        imageView.setImageResource(context.getResources().getIdentifier(
                expression,
                "mipmap",
                context.getPackageName()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing. The entry named delete_expression calls
                // onDelete, and any other name is passed to onAdd as the code.
                if (listener != null) {
                    if (!expression.equals("delete_expression"))
                        listener.onAdd(expression);
                    else
                        listener.onDelete();
                }
            }
        });
    }


}
