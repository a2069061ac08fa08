package com.beldezo.ios.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.beldezo.ios.remotecontroller.model.MediaInfo;
import com.hexati.lockscreentemplate.domain.notification.BaseNotification;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The lock screen's list: the media player row first (view type 1), then one row per notification.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LinkedList<BaseNotification> queue = new LinkedList<>();
    private final List<BaseNotification> notifications = new ArrayList<>();
    private final Context context;
    private final OnNotificationClickListener clickListener;
    private final OnPlayerActionListener playerListener;

    public NotificationAdapter(Context context, OnNotificationClickListener clickListener, OnPlayerActionListener playerListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.playerListener = playerListener;
    }

    public void addNotification(BaseNotification notification) {
        notifications.add(notification);
        queue.add(notification);
        notifyDataSetChanged();
    }

    public void removeNotification(BaseNotification notification) {
        notifications.remove(notification);
        queue.remove(notification);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return notifications.isEmpty();
    }

    public void setPlayerInfo(MediaInfo info) {
    }

    public void refreshPlayer() {
    }

    public void clearPlayer() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public View foreground;
        public View background;
        private BaseNotification notification;

        NotificationViewHolder(View itemView) {
            super(itemView);
            foreground = itemView;
            background = itemView;
        }

        public float getSwipeWidth() {
            return itemView.getWidth();
        }

        public BaseNotification getNotification() {
            return notification;
        }
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {
        PlayerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnNotificationClickListener {
        void onNotificationClicked(BaseNotification notification);

        void onNotificationDismissed(BaseNotification notification);
    }

    public interface OnPlayerActionListener {
        void onPlayerAction(int code);
    }
}
