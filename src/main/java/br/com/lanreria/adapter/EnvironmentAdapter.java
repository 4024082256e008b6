/*
 * Feeds a list view with one row per environment, showing its name, type and a thumbnail. Rows are
 * recycled through a view holder kept in each row's tag. The thumbnail goes through the image
 * downloader with the environment placeholder when a network is available, and the placeholder is
 * set directly when it is not.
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
import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.DownloadImagemUtil;

import java.util.List;

public class EnvironmentAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "EnvironmentAdapter";

    private final Activity eActivity;
    private final LayoutInflater inflater;
    private final DownloadImagemUtil downloader;
    /**
     * Overwritten on every getView call with the holder of the row being filled.
     */
    private ViewHolder holder;
    private List<Ambiente> eEnvironments;


    /**
     * Replaces only the reference; the list view updates only after notifyDataSetChanged.
     */
    public void setData(List<Ambiente> data) {
        eEnvironments = data;
    }


    public EnvironmentAdapter(Activity activity, List<Ambiente> items) {
        this.eActivity = activity;
        this.eEnvironments = items;
        this.inflater = (LayoutInflater) this.eActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        downloader = new DownloadImagemUtil(eActivity);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not reached for it.
        return eEnvironments != null ? eEnvironments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eEnvironments != null ? eEnvironments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Ambiente object = eEnvironments.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder is attached through the tag before its fields
            // are set, and the same object is filled afterwards.
            convertView = inflater.inflate(R.layout.item_environment, null);
            convertView.setTag(holder);
            holder.nome = convertView.findViewById(R.id.txt_name);
            holder.type = convertView.findViewById(R.id.txt_type);
            holder.image = convertView.findViewById(R.id.img_thumb);
            holder.prg_thumb = convertView.findViewById(R.id.prg_thumb);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //set data
        holder.nome.setText(object.getName());
        holder.type.setText(object.getType());

        // Each branch sets the image and progress bar, so a recycled row shows no stale thumbnail;
        // offline, the progress bar is hidden and the placeholder shown.
        if(AndroidUtils.isNetworkAvailable(eActivity)) {
            holder.prg_thumb.setVisibility(View.VISIBLE);
            downloader.download(eActivity, object.getImage(), holder.image, holder.prg_thumb, null, R.drawable.environment_placeholder, true);
        }
        else {
            holder.image.setImageResource(R.drawable.environment_placeholder);
            holder.prg_thumb.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nome;
        TextView type;
        ImageView image;
        ProgressBar prg_thumb;
    }

    @Override
    public void onClick(View v) {

    }
}
