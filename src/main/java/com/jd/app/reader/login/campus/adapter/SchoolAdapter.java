package com.jd.app.reader.login.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.login.campus.entity.SchoolBean;
import com.weltetia.app.reader.login.R;

import java.util.List;

/**
 * The schools of the campus sign-up list, one name a row; a tap hands the school to the listener.
 */
public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolHolder> {

    public interface OnSchoolClickListener {
        void onSchoolClick(SchoolBean entity);
    }

    private final Context context;
    private final OnSchoolClickListener listener;
    private List<SchoolBean> datas;

    public SchoolAdapter(Context context, OnSchoolClickListener listener, List<SchoolBean> datas) {
        this.context = context;
        this.listener = listener;
        this.datas = datas;
    }

    public void setData(List<SchoolBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SchoolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SchoolHolder(View.inflate(context, R.layout.login_item_school, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolHolder holder, int position) {
        final SchoolBean school = datas.get(position);
        holder.name.setText(school.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSchoolClick(school);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class SchoolHolder extends RecyclerView.ViewHolder {
        final TextView name;

        SchoolHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.schoolName);
        }
    }
}
