/*
 * The adapter keeps two orders: notifications sets the row order and queue is the order exposed to
 * callers. Rows are positions into notifications, shifted by one while player is set. The three
 * player methods add, refresh or remove row 0 with item-level notifications, while notification
 * changes refresh the whole list. Click handling lives in the view holders, which report to the
 * two listener interfaces.
 */
package com.beldezo.ios.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.util.IconHelper;
import com.beldezo.ios.remotecontroller.model.MediaInfo;
import com.hexati.lockscreentemplate.domain.notification.BaseNotification;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The lock screen's list: the media player row first (view type 1) while there is a player, then
 * one row per notification, newest first. A notification row's foreground follows the swipe; the
 * "Clear" background under it fades in on a leftward swipe and dismisses the notification when
 * tapped. Player buttons hand media key codes to OnPlayerActionListener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The notifications shown; a tapped one is moved to the head before its listener runs. */
    public final LinkedList<BaseNotification> queue = new LinkedList<>();
    /**
     * Row order, newest first; kept in step with queue on each add and remove.
     */
    private final List<BaseNotification> notifications = new ArrayList<>();
    private final Context context;
    private final OnNotificationClickListener clickListener;
    private final OnPlayerActionListener playerListener;
    /**
     * Non-null exactly while the player row is shown at position 0.
     */
    private MediaInfo player;

    public NotificationAdapter(Context context, OnNotificationClickListener clickListener, OnPlayerActionListener playerListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.playerListener = playerListener;
    }

    /** A notification posted again (same key) replaces the one shown. */
    public void addNotification(BaseNotification notification) {
        // remove relies on equals, so an equal notification already listed is dropped before the
        // new one goes to the head.
        notifications.remove(notification);
        queue.remove(notification);
        notifications.add(0, notification);
        // push adds at the head of queue, matching the insert at index 0 of notifications.
        queue.push(notification);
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

    /** Shows the player row, or rebinds it to the new info. */
    public void setPlayerInfo(MediaInfo info) {
        // The row count grows only when the player is new, so only then is an insert reported
        // rather than a change.
        boolean added = player == null;
        player = info;
        if (added) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void refreshPlayer() {
        if (player != null) {
            notifyItemChanged(0);
        }
    }

    public void clearPlayer() {
        if (player != null) {
            player = null;
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the player row, 0 a notification row.
        return player != null && position == 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            return new PlayerViewHolder(inflater.inflate(R.layout.item_player, parent, false));
        }
        return new NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with a player and position 3, notification row 3 binds notifications.get(2).
        if (holder instanceof PlayerViewHolder) {
            ((PlayerViewHolder) holder).bind(player);
        } else {
            ((NotificationViewHolder) holder).bind(notifications.get(player == null ? position : position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 notifications and a player give 5 rows.
        return notifications.size() + (player == null ? 0 : 1);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View foreground;
        public final View background;
        private final ImageView icon;
        private final TextView appName;
        private final TextView title;
        private final TextView text;
        private BaseNotification notification;

        NotificationViewHolder(View itemView) {
            super(itemView);
            foreground = itemView.findViewById(R.id.notification_foreground);
            background = itemView.findViewById(R.id.notification_background);
            ViewGroup iconFrame = (ViewGroup) itemView.findViewById(R.id.notification_icon);
            // The icon view comes from the layout the current icon style names, so each holder
            // gets the style in force when it is created.
            icon = (ImageView) LayoutInflater.from(context).inflate(SettingsManager.getInstance().getIconResId(), iconFrame, false);
            // 8 dp in pixels, for example 16 px at density 2.0.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            icon.setPadding(padding, padding, padding, padding);
            iconFrame.addView(icon);
            appName = (TextView) itemView.findViewById(R.id.notification_app);
            title = (TextView) itemView.findViewById(R.id.notification_title);
            text = (TextView) itemView.findViewById(R.id.notification_text);
            foreground.setOnClickListener(this);
            background.setOnClickListener(this);
        }

        void bind(BaseNotification n) {
            notification = n;
            // Recycled holders may still carry the swipe offset and background fade of their
            // previous row, so both are reset here.
            foreground.setTranslationX(0);
            background.setAlpha(0);
            icon.setImageDrawable(IconHelper.getAppIcon(n.packageName, context));
            appName.setText(n.appName);
            title.setText(n.getTitle());
            text.setText(n.text);
        }

        /** The background is fully shown once the foreground is swiped out. */
        public float getSwipeWidth() {
            return itemView.getWidth();
        }

        public BaseNotification getNotification() {
            return notification;
        }

        @Override
        public void onClick(View v) {
            // A tap on the revealed background dismisses; a tap on the foreground opens.
            if (v == background) {
                clickListener.onNotificationDismissed(notification);
            } else {
                // The tapped notification moves to the head of queue before the listener runs, so
                // the listener already sees it first.
                queue.remove(notification);
                queue.push(notification);
                clickListener.onNotificationClicked(notification);
            }
        }
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView art;
        private final TextView title;
        private final TextView artist;
        private final ImageView playPause;
        private final ProgressBar progress;

        PlayerViewHolder(View itemView) {
            super(itemView);
            art = (ImageView) itemView.findViewById(R.id.player_art);
            title = (TextView) itemView.findViewById(R.id.player_title);
            artist = (TextView) itemView.findViewById(R.id.player_artist);
            playPause = (ImageView) itemView.findViewById(R.id.player_play_pause);
            progress = (ProgressBar) itemView.findViewById(R.id.player_time_seekbar);
            playPause.setOnClickListener(this);
            itemView.findViewById(R.id.player_next).setOnClickListener(this);
            itemView.findViewById(R.id.player_previous).setOnClickListener(this);
        }

        void bind(MediaInfo info) {
            art.setImageBitmap(info.albumArt);
            // Without art, the image is hidden so the texts take its room.
            art.setVisibility(info.albumArt == null ? View.GONE : View.VISIBLE);
            title.setText(info.title);
            artist.setText(info.artist);
            // The button shows the action a tap will take: pause while playing, play otherwise.
            playPause.setImageResource(info.playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            // The duration in milliseconds becomes the bar's maximum, for example 215000 for a
            // 3:35 track; positions are then set on the same scale.
            progress.setMax((int) info.duration);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.player_next) {
                playerListener.onPlayerAction(KeyEvent.KEYCODE_MEDIA_NEXT);
            } else if (v.getId() == R.id.player_previous) {
                playerListener.onPlayerAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else {
                // Any click that is not next or previous is the play/pause button.
                playerListener.onPlayerAction(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            }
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
