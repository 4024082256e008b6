/*
 * Feeds a list view with one row per course, showing its name, a thumbnail and an icon for whether
 * it is a group. Rows are recycled through a view holder stored in each row's tag. The thumbnail
 * is fetched through the image downloader only while a network is available; otherwise the
 * placeholder is shown directly.
 */
package br.com.lanreria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanreria.R;
import br.com.lanreria.objects.Course;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.DownloadImagemUtil;
import br.com.lanreria.utils.UtilLog;

import java.util.List;

public class CourseAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "CourseAdapter";

    private final Activity eActivity;
    private final LayoutInflater inflater;
    private final DownloadImagemUtil downloader;
    /**
     * Kept as a field, not a local, so each getView call overwrites it with the holder of the row
     * it is filling.
     */
    private ViewHolder holder;
    private List<Course> eCourses;


    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list view
     * to redraw.
     */
    public void setData(List<Course> data) {
        eCourses = data;
    }


    public CourseAdapter(Activity activity, List<Course> items) {
        this.eActivity = activity;
        this.eCourses = items;
        this.inflater = (LayoutInflater) this.eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        downloader = new DownloadImagemUtil(eActivity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView against it.
        return eCourses != null ? eCourses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eCourses != null ? eCourses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Course object = eCourses.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row gets a holder with its child views looked up once; a recycled row reuses
            // the holder from its tag.
            convertView = inflater.inflate(R.layout.item_course, null);
            convertView.setTag(holder);
            holder.nome = convertView.findViewById(R.id.txt_treino_nome);
            holder.image = convertView.findViewById(R.id.img_course_icon);

            holder.prg_thumb = convertView.findViewById(R.id.prg_thumb);
            holder.img_type = convertView.findViewById(R.id.img_type);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //set data
        holder.nome.setText(object.getName());

        UtilLog.LOGD(TAG, "course image = "+object.getImage());

        // Both branches set the image state, so a recycled row never keeps the previous course's
        // thumbnail; e.g. offline, the placeholder is set and the progress bar hidden.
        if(AndroidUtils.isNetworkAvailable(eActivity)) {
            holder.prg_thumb.setVisibility(View.VISIBLE);
            downloader.download(eActivity, object.getImage(), holder.image, holder.prg_thumb, null, R.drawable.placeholder, false);
        }
        else {
            holder.image.setImageResource(R.drawable.placeholder);
            holder.prg_thumb.setVisibility(View.GONE);
        }

        UtilLog.LOGD(TAG, "course isgroup = "+object.getIsgroup());
        // Both branches set the icon for the same reason, so a reused row does not show the
        // previous course's type.
        if(object.getIsgroup()) {
            holder.img_type.setImageResource(R.drawable.turma);
        }
        else {
            holder.img_type.setImageResource(R.drawable.particular);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nome;
        ImageView image;
        ImageView img_type;
        ProgressBar prg_thumb;
    }

    @Override
    public void onClick(View v) {

    }
}
