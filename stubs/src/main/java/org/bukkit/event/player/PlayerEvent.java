/* Stand-in for the Bukkit API, not the real one. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player's chat message or command line, which a listener may change or cancel. */
public class PlayerEvent {
	private final Player player;
	private String message;
	private boolean cancelled;

	public PlayerEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
