// Stand-in for the SDK's after-call card list (the SDK is not served): plain rows with each card's
// type, and the positions reported as viewed.
package com.calldorado.ui.aftercall.card_list;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CardItem> cards;
    private final List<Integer> viewed = new ArrayList<>();

    public CardListAdapter(List<CardItem> cards) {
        this.cards = cards;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(cards.get(position).getType()));
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void onItemViewed(int position) {
        viewed.add(position);
    }

    public List<Integer> getViewed() {
        return viewed;
    }
}
