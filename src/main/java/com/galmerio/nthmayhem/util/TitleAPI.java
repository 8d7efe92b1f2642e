/*
 * Shows a title and subtitle to players by building the server's internal title packets through
 * reflection. The static block looks up the packet constructors, connection method and text
 * converter once. If any lookup fails it sets error, and every send then returns at once. Each
 * instance, made through the Lombok builder, holds the text and timings. send builds the title,
 * subtitle and timing packets once and writes all three to each player's connection.
 */
package com.galmerio.nthmayhem.util;

import com.galmerio.nthmayhem.NthMayhem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import lombok.Builder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TitleAPI {
	private static Constructor<?> packetPlayOutTitleAction;
	private static Constructor<?> packetPlayOutTitleInfo;
	private static Class<Enum> enumTitleAction;
	private static Method sendPacket;
	private static Method getHandle;
	private static Field playerConnection;
	private static Method fromString;
	private static boolean error = false;

	static {
		// The version is the fourth dot-separated part of the server class's package name; dots
		// are swapped for commas first because split takes a regex in which "." matches any
		// character.
		String version = Bukkit.getServer().getClass().getPackage().getName()
				.replace(".", ",").split(",")[3];
		String nms = "net.minecraft.server." + version + ".";
		String obs = "org.bukkit.craftbukkit." + version + ".";
		try {
			Class<?> packet = Class.forName(nms + "PacketPlayOutTitle");
			enumTitleAction = (Class<Enum>) Class
					.forName(nms + "EnumTitleAction");
			packetPlayOutTitleAction = packet.getConstructor(enumTitleAction,
					Class.forName(nms + "IChatBaseComponent"));
			packetPlayOutTitleInfo = packet.getConstructor(int.class, int.class, int.class);
			sendPacket = Class.forName(nms + "PlayerConnection").getMethod(
					"sendPacket",
					Class.forName(nms + "Packet"));
			getHandle = Class.forName(obs + "entity.CraftPlayer").getMethod(
					"getHandle");
			playerConnection = Class.forName(nms + "EntityPlayer").getField(
					"playerConnection");
			// fromString returns an array of chat components; getPacket uses only the first
			// element.
			fromString = Class.forName(obs + "util.CraftChatMessage").getMethod("fromString", String.class);
		}
		catch(ClassNotFoundException | NoSuchMethodException
				| NoSuchFieldException e) {
			// error stays true so that send skips the titles quietly.
			NthMayhem.getPlugin().logErrorMessage("Failed to load Title classes!" + e.toString());
			error = true;
		}
	}

	private String title;
	private String sub;
	private int fadeIn;
	private int fadeOut;
	private int stay;

	/**
	 * The builder leaves any timing it is not given at 0, which send then replaces with a default.
	 */
	@Builder
	TitleAPI(String title, String sub, int fadeIn, int fadeOut, int stay) {
		this.title = title;
		this.sub = sub;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.stay = stay;
	}

	private static Object getPacket(String titleAction, String title)
			throws InvocationTargetException, IllegalAccessException,
			InstantiationException {
		// The action name must match an EnumTitleAction constant such as TITLE or SUBTITLE; null
		// text is sent as an empty string.
		return packetPlayOutTitleAction.newInstance(
					Enum.valueOf(enumTitleAction, titleAction),
					((Object[]) fromString.invoke(null, title == null ? "" : title))[0]);
	}

	public void send(Player... players) {
		if(error) return; // the Title classes failed to load
		// The defaults of 20, 20 and 60 ticks are written into the fields themselves, so later
		// sends reuse them.
		if(fadeIn == 0) fadeIn = 20;
		if(fadeOut == 0) fadeOut = 20;
		if(stay == 0) stay = 60;

		try {
			Object titlePacket = getPacket("TITLE", title);
			Object subPacket = getPacket("SUBTITLE", sub);
			// The constructor takes fadeIn, stay, fadeOut in that order, which is not the order of
			// the fields.
			Object infoPacket = packetPlayOutTitleInfo.newInstance(fadeIn, stay, fadeOut);
			for (Player player : players) {
				// The path runs from the CraftPlayer handle to the server-side player, then to its
				// connection field, then to sendPacket.
				Object handle = getHandle.invoke(player);
				Object connection = playerConnection.get(handle);
				sendPacket.invoke(connection, titlePacket);
				sendPacket.invoke(connection, subPacket);
				sendPacket.invoke(connection, infoPacket);
			}
		}
		catch(InstantiationException | IllegalAccessException | InvocationTargetException e) {
			// Reflection failures are caught outside the loop, so one failure leaves all later
			// players without titles; it is only logged.
			if(!error)
				NthMayhem.getPlugin().logErrorMessage("Failed to send Title!" + e.toString());
		}
	}

	public void send(Collection<? extends Player> players) {
		// Copies the collection into an array so the varargs overload does the work.
		send(players.toArray(new Player[players.size()]));
	}

	public void sendAll() {
		// Targets every player online at the moment of the call.
		send(Bukkit.getOnlinePlayers());
	}
}
