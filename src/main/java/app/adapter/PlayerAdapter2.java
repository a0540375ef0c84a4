/*
 * Flattens the players of every team into one list at construction time, in team order; a team
 * whose players list is null adds nothing. Because the list is built once, later changes to the
 * teams are not seen. Each row shows the player's first name, a position line and a details line,
 * both built by join, plus a photo loaded with the shared placeholder options.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.content.Constants;
import app.model.TeamInfo;

import java.util.ArrayList;

/**
 * The squad of the teams in the list: one row per player with photo, name, position and details.
 */
public final class PlayerAdapter2 extends RecyclerView.Adapter<PlayerAdapter2.PlayerViewHolder> {
    public final Context context;
    /**
     * One flat list for all teams; a row's position indexes straight into it.
     */
    public final ArrayList<TeamInfo.TeamPlayer> players = new ArrayList<>();

    public PlayerAdapter2(Context context, ArrayList<TeamInfo> teams) {
        this.context = context;
        for (TeamInfo team : teams) {
            if (team.players != null) {
                // Copies the team's players into this list, so the rows do not depend on the
                // team's own list afterwards.
                players.addAll(team.players);
            }
        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_team_player, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        TeamInfo.TeamPlayer player = players.get(position);
        holder.nameText.setText(player.firstName);
        // For example, position "Forward" with a null type gives just "Forward", with no trailing
        // " - ".
        holder.positionText.setText(join(" - ", player.position, player.type));
        // For example, nationality "X", a null date of birth, an empty place of birth, height
        // "180" and foot "left" give "X | 180 | left".
        holder.detailsText.setText(join(" | ", player.nationality, player.dateOfBirth, player.placeOfBirth, player.height, player.foot));
        // The default options show the placeholder while the photo loads and also when loading
        // fails.
        Glide.with(context).load(player.personImage).apply(Constants.defaultOptions()).into(holder.playerImage);
    }

    /**
     * Joins only the parts that are neither null nor empty; if no part is present the result is an
     * empty string.
     */
    private static String join(String separator, String... parts) {
        ArrayList<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                present.add(part);
            }
        }
        return TextUtils.join(separator, present);
    }

    public static final class PlayerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView playerImage;
        public final TextView nameText;
        public final TextView positionText;
        public final TextView detailsText;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            playerImage = itemView.findViewById(R.id.sub_image1);
            nameText = itemView.findViewById(R.id.media_name);
            positionText = itemView.findViewById(R.id.text_position);
            detailsText = itemView.findViewById(R.id.text_details);
        }
    }
}
