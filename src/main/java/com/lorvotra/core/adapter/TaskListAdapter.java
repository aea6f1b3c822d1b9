/*
 * Fills an adapter-backed list with one row per task, showing its name and a complete button that
 * is enabled only when the task allows it. Rows are recycled through a ViewHolder kept in the
 * view's tag. A tap on an enabled button passes that row's TaskBean to the TaskClickListener set
 * by the caller.
 */
package com.lorvotra.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.TaskBean;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {


    private Context context;
    private List<TaskBean> taskBeens;
    private TaskClickListener listener;

    public TaskListAdapter(Context context, List<TaskBean> list) {
        this.context = context;
        this.taskBeens = list;
    }

    /**
     * Replaces the list reference and redraws the rows; passing null shows an empty list.
     */
    public void setTaskBeens(List<TaskBean> taskBeens) {
        this.taskBeens = taskBeens;
        notifyDataSetChanged();
    }

    public void setTaskClickListener(TaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the data arrives.
        return taskBeens == null ? 0 : taskBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return taskBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only when no recycled view is given; the holder then
        // goes into the view's tag and is reused on later calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xx_core_coin_item_tasklist, null);
            viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tvbt_complete = (TextView) convertView.findViewById(R.id.tvbt_complete);
            viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // This listener is set once per inflated row, so it cannot capture a position; it
            // reads the task from the button's tag, which each bind refreshes.
            viewHolder.tvbt_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskBean bean = (TaskBean) view.getTag();
                    if (listener != null) {
                        listener.onTaskClick(bean);
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskBean bean = taskBeens.get(position);
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tvbt_complete.setText(bean.getName());
        // The tag must be set on every bind because recycled rows keep the listener from their
        // first use.
        viewHolder.tvbt_complete.setTag(bean);
        // A task that is not enabled gets a disabled, non-clickable button, so its listener never
        // fires.
        viewHolder.tvbt_complete.setEnabled(bean.isEnabled());
        viewHolder.tvbt_complete.setClickable(bean.isEnabled());
        return convertView;
    }

    public interface TaskClickListener {
        /**
         * 任务点击之后执行操作
         *
         * @param taskBean
         */
        void onTaskClick(TaskBean taskBean);
    }

    public static class ViewHolder {
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tvbt_complete;
        private LinearLayout ll_parent;
    }

}
