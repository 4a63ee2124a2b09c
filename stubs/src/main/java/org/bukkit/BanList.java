// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The server's name ban list; a banned name is refused at join. */
public class BanList {

    public enum Type { NAME }

    private final Map<String, String> reasons = new HashMap<>();

    public void addBan(String target, String reason, Date expires, String source) {
        // Expiry and source are ignored, so bans never lapse; Paper ends them at the date.
        reasons.put(target.toLowerCase(), reason);
    }

    public boolean isBanned(String target) {
        return reasons.containsKey(target.toLowerCase());
    }

    public String getReason(String target) {
        return reasons.get(target.toLowerCase());
    }
}
