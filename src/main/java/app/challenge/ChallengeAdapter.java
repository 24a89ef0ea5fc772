/*
 * Binds a list of challenge entries to RecyclerView rows and opens ChallengeActivity when any part
 * of a row is tapped. onCreateViewHolder inflates the row layout, and ChallengeHolder looks up its
 * child views once. onBindViewHolder then fills those views from the entry at the given position.
 * Each bind sets the visibility of every optional view in both branches, so a recycled row does
 * not keep the visibility left by the entry it showed before. The adapter reads the list it was
 * given directly, so later changes to it appear only after the caller notifies the adapter.
 */
package app.challenge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symera.R;
import com.symera.activity.ChallengeActivity;
import com.symera.internet.bean.search.ChallengeBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ChallengeHolder> {
    public Context context;
    /**
     * The constructor stores this reference as given. getItemCount and every bind read it.
     */
    public ArrayList<ChallengeBean.DataBean> challenges;

    public ChallengeAdapter(Context context, ArrayList<ChallengeBean.DataBean> challenges) {
        this.context = context;
        this.challenges = challenges;
    }

    @Override
    public ChallengeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_challengelist_paging, parent, false);
        ChallengeHolder h = new ChallengeHolder(view);
        return h;
    }

    @Override
    public void onBindViewHolder(ChallengeHolder holder, final int position) {
        holder.titleView.setText(challenges.get(position).getTitle());
        // The attendance text appears only above 500. An entry with 501 shows the number followed
        // by the people_attend string. An entry with 500 hides the view with GONE, so the row
        // closes up.
        if (challenges.get(position).getNumber()>500){
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(challenges.get(position).getNumber()+context.getString(R.string.people_attend));
        }else {
            holder.numView.setVisibility(View.GONE);
        }
        if (challenges.get(position).getPopular()==1){
            holder.fireButton.setVisibility(View.VISIBLE);
        }else {
            holder.fireButton.setVisibility(View.GONE);
        }
        // getThumb works as an on/off switch for the image strip, and the URL list is read only
        // when it is positive.
        if (challenges.get(position).getThumb()>0) {
            List<String> urlList = challenges.get(position).getImageUrl();
            // INVISIBLE keeps an empty slot's space in the layout, unlike the GONE used in the
            // else branch below.
            holder.thumb1Button.setVisibility(urlList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.thumb2Button.setVisibility(urlList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            holder.thumb3Button.setVisibility(urlList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            // Each of the first three URLs goes to its own button by index, and any URL after the
            // third is ignored.
            for (int i = 0; i < urlList.size(); i++) {
                if (i == 0) {
                    Glide.with(context).load(urlList.get(i)).into(holder.thumb1Button);
                } else if (i == 1) {
                    Glide.with(context).load(urlList.get(i)).into(holder.thumb2Button);
                } else if (i == 2) {
                    Glide.with(context).load(urlList.get(i)).into(holder.thumb3Button);

                }
            }
        } else {
            holder.thumb1Button.setVisibility(View.GONE);
            holder.thumb2Button.setVisibility(View.GONE);
            holder.thumb3Button.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        // All six listeners do the same thing: each starts ChallengeActivity with the entry's
        // number under the "number" extra. The position is captured when the row is bound.
        holder.columnLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);
        });
        holder.titleView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);
        });

        holder.numView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);
        });
        holder.thumb1Button.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);
        });

        holder.thumb2Button.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);

        });
        holder.thumb3Button.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChallengeActivity.class);
            intent.putExtra("number", challenges.get(position).getNumber());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return challenges.size();
    }

    /**
     * Caches the row's child views so that binding does not search the view tree on every scroll.
     */
    public static class ChallengeHolder extends RecyclerView.ViewHolder {
        public LinearLayout columnLayout;
        public TextView titleView;
        public TextView numView;
        public ImageButton fireButton;
        public ImageButton thumb1Button;
        public ImageButton thumb2Button;
        public ImageButton thumb3Button;
        public View bottomLine;

        public ChallengeHolder(View itemView) {
            super(itemView);
            // Only the column view is cast explicitly; the other lookups rely on findViewById's
            // generic return type.
            columnLayout = (LinearLayout) itemView.findViewById(R.id.column);
            titleView =  itemView.findViewById(R.id.title);
            numView = itemView.findViewById(R.id.num);
            fireButton = itemView.findViewById(R.id.fire);
            thumb1Button = itemView.findViewById(R.id.thumb1);

            thumb2Button = itemView.findViewById(R.id.thumb2);
            thumb3Button = itemView.findViewById(R.id.thumb3);
            bottomLine = itemView.findViewById(R.id.bottomline);

        }

    }

}
