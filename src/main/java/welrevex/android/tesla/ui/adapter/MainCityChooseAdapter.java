/*
 * Lists city entries in a RecyclerView, showing each entity's getDescp text in an inflated row,
 * and passes a tapped row's entity to the listener given to the constructor. Each holder registers
 * itself as the click listener of its row view and looks up the entity from its adapter position
 * when the click happens.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ConfigCityEntity;

/**
 * @description:全国城市列表的适配器
 */
public class MainCityChooseAdapter extends RecyclerView.Adapter {
    private ArrayList<ConfigCityEntity> names = new ArrayList<>();
    private Context context;

    public MainCityChooseAdapter(Context context, ArrayList<ConfigCityEntity> names, MainCityChooseListener listener) {
        this.context = context;
        // The list passed in replaces the field's initial empty list and is kept by reference, so
        // getItemCount follows its size.
        this.names = names;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout params from the XML root are not
        // resolved against the RecyclerView.
        return new VH(View.inflate(context, R.layout.wrapper_city_choose_adapter, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = ((VH) holder);
        vh.tvName.setText(names.get(position).getDescp());
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    private MainCityChooseListener listener;

    class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;

        public VH(View v) {
            super(v);
            // One listener per holder, set once at creation, serves every item later bound to this
            // holder.
            v.setOnClickListener(this);
            tvName = (TextView) v.findViewById(R.id.tv_wrapper_city_choose_name);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at click time, so no position needs to
            // be stored during binding; a null listener makes taps do nothing.
            if (listener != null) listener.chooseCity(names.get(getAdapterPosition()));
        }
    }

    public interface MainCityChooseListener {
        void chooseCity(ConfigCityEntity city);
    }
}
