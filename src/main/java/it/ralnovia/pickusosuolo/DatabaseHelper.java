/*
 * Keeps the app's SQLite store. onCreate builds the segnalazioni, immagini and login tables the
 * first time the file is opened. Get_Segnalazione reads one report back into a Segnalazioni, and
 * the login methods add, read, count and clear the stored user. Each method takes its connection
 * from getReadableDatabase or getWritableDatabase and leaves closing the helper to the caller;
 * each cursor it queries is closed before it returns.
 */
package it.ralnovia.pickusosuolo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local database of the app: the reports (segnalazioni), their images (immagini) and the logged in
 * user (login, at most one row).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name under the app's database directory; every helper built with it, including the
	 * tests' new DatabaseHelper instances, opens the same store.
	 */
	private static final String DATABASE_NAME = "pickusosuolo.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate on existing stores,
	 * so a schema change needs code there too.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every report column is TEXT, coordinates and year included. Get_Segnalazione reads them back
	 * by these names, so a renamed column must be renamed there as well.
	 */
	private static final String CREATE_TABLE_SEGNALAZIONI = "create table segnalazioni (_id integer primary key autoincrement, IDUtente TEXT, Oggetto TEXT, Descrizione TEXT, UsoSuoloPrec TEXT, UsoSuoloAtt TEXT, Anno_Cambio_Uso TEXT, Data TEXT, LatitudineRil TEXT, LongitudineRil TEXT, LatitudineDig TEXT, LongitudineDig TEXT);";
	/**
	 * These column names become the keys of getUserDetails' map, which InfoUtente looks up as
	 * fname, lname, uname, email, created_at and gruppo.
	 */
	private static final String CREATE_TABLE_LOGIN = "create table login (_id integer primary key autoincrement, uid TEXT, unique_id TEXT, fname TEXT, lname TEXT, uname TEXT, email TEXT, gruppo TEXT, created_at TEXT);";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; the immagini statement comes from
		// the Immagini class.
		db.execSQL(CREATE_TABLE_SEGNALAZIONI);
		db.execSQL(Immagini.CREATE_TABLE_IMMAGINI);
		db.execSQL(CREATE_TABLE_LOGIN);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}

	/** The stored report with this _id, or null. */
	public Segnalazioni Get_Segnalazione(int id) {
		// The id is bound as a selection argument; an unknown id gives an empty cursor and the
		// method returns null.
		Cursor c = getReadableDatabase().query("segnalazioni", null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		Segnalazioni segn = null;
		if (c.moveToFirst()) {
			// Only the first row is read; _id is the primary key, so at most one row matches.
			segn = new Segnalazioni(c.getString(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("IDUtente")),
					c.getString(c.getColumnIndex("Oggetto")), c.getString(c.getColumnIndex("Descrizione")),
					c.getString(c.getColumnIndex("UsoSuoloPrec")), c.getString(c.getColumnIndex("UsoSuoloAtt")),
					c.getString(c.getColumnIndex("Anno_Cambio_Uso")), c.getString(c.getColumnIndex("Data")),
					c.getString(c.getColumnIndex("LatitudineRil")), c.getString(c.getColumnIndex("LongitudineRil")),
					c.getString(c.getColumnIndex("LatitudineDig")), c.getString(c.getColumnIndex("LongitudineDig")));
		}
		c.close();
		return segn;
	}

	/** Stores the user that has just logged in. */
	public void addUser(String uid, String unique_id, String fname, String lname, String uname, String email, String gruppo, String created_at) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("unique_id", unique_id);
		values.put("fname", fname);
		values.put("lname", lname);
		values.put("uname", uname);
		values.put("email", email);
		values.put("gruppo", gruppo);
		values.put("created_at", created_at);
		// Each call inserts a new row with a new _id rather than updating an existing one.
		getWritableDatabase().insert("login", null, values);
	}

	/** The stored user's fields by column name; empty when nobody is logged in. */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// All columns come back, _id included; with several rows only the first is copied.
		Cursor c = getReadableDatabase().query("login", null, null, null, null, null, null);
		if (c.moveToFirst()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// getString turns every column into text, so the map's keys are exactly the login
				// column names.
				user.put(c.getColumnName(i), c.getString(i));
			}
		}
		c.close();
		return user;
	}

	public int getLoginRowCount() {
		// Counts the rows without reading them; the tests treat 0 as logged out.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "login");
	}

	/** Empties the login table. */
	public void resetTables() {
		// A null where clause deletes every row; the report and image tables are left as they are.
		getWritableDatabase().delete("login", null, null);
	}
}
