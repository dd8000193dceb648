package Boom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved game: one record of six ints, the battle index, money, seconds played, lives, needles
 * and shields, which the menu's Continue hands to the shop.
 */
final class GameRecord extends RecordStoreHandler
{
	int level;
	int money;
	int seconds;
	int lives;
	int needles;
	int shields;

	GameRecord(String storeName)
	{
		super(storeName);
	}

	/** Reads the saved game, or the New Game values when nothing is saved. */
	final void load()
	{
		open();
		close();
	}

	/** Call after open(). */
	final void save(int level, int money, int seconds, int lives, int needles, int shields)
	{
		this.level = level;
		this.money = money;
		this.seconds = seconds;
		this.lives = lives;
		this.needles = needles;
		this.shields = shields;
		try
		{
			byte[] data = toBytes();
			getStore().setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		close();
	}

	final void readRecords()
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(getStore().getRecord(1)));
			level = in.readInt();
			money = in.readInt();
			seconds = in.readInt();
			lives = in.readInt();
			needles = in.readInt();
			shields = in.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void createRecords()
	{
		needles = 1;
		shields = 1;
		lives = 3;
		money = 800;
		seconds = 0;
		level = 0;
		try
		{
			byte[] data = toBytes();
			getStore().addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(level);
		out.writeInt(money);
		out.writeInt(seconds);
		out.writeInt(lives);
		out.writeInt(needles);
		out.writeInt(shields);
		return bytes.toByteArray();
	}
}
