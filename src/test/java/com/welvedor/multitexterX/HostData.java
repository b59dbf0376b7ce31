/*
 * Serves test rows through two in-memory content providers registered under the sms and
 * com.android.contacts authorities, and registers an isms binder service whose every call returns
 * a default for its return type. install() must run first: it empties the static row lists that
 * addSms and addContact append to and that the providers read. Every query reads those lists
 * afresh, so rows added after install reach the app at once. Tests then read results back with
 * prefs and rows.
 */
package com.welvedor.multitexterX;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Test-only stand-ins for the host's SMS store (content://sms) and contacts provider
 * (ContactsContract), holding the rows that a test makes, and a radio's SMS service that answers
 * every question with its default (SmsManager.divideMessage asks it). Robolectric has none.
 * It also holds the two readers that the tests share: prefs(name) and rows(cursor).
 */
public final class HostData {

	/**
	 * Values of the type column; Sms.query compares row[4] with these to pick inbox or sent rows.
	 */
	public static final int INBOX = 1, SENT = 2;

	/** Registers both providers, empty, and the SMS service. */
	public static void install() {
		// The proxy answers by return type alone, whatever the method or its arguments: a new
		// Binder where an IBinder is wanted, false for boolean, 0 for int and null for anything
		// else.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getReturnType() == IBinder.class ? new Binder()
						: method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null));
		// The row lists are static, so they keep their rows between installs. Clearing them first
		// makes each install start both stores empty, which also wipes rows a test added before a
		// later install call.
		Sms.rows.clear();
		Contacts.rows.clear();
		Robolectric.setupContentProvider(Sms.class, "sms");
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	/** Adds a message to a box (INBOX or SENT); its _id is its place in the store, from 1. */
	public static void addSms(int box, String address, String body) {
		// Values are stored as Integer, which query's equals check and delete's id match rely on;
		// the person column is always null.
		Sms.rows.add(new Object[] { Sms.rows.size() + 1, address, body, null, box });
	}

	public static void addContact(String name, String number) {
		// The third field is the raw_contact_id, kept as a string of the row's place from 1, so
		// the second contact gets "2".
		Contacts.rows.add(new String[] { name, number, String.valueOf(Contacts.rows.size() + 1) });
	}

	public static int smsCount() {
		// Counts rows in both boxes; each successful Sms.delete lowers it by one.
		return Sms.rows.size();
	}

	/** The app's preferences file of that name. */
	public static SharedPreferences prefs(String name) {
		// This is the same file the app reaches through its Context, so a test can seed values
		// before a screen starts and check them afterwards.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Each row as its columns joined by "|", read by index as the app reads them; closes c. */
	public static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the result is
		// an empty list.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getString(i);
			rows.add(String.join("|", Arrays.asList(row)));
		}
		// The cursor is closed here, so callers must not use it afterwards.
		c.close();
		return rows;
	}

	/** content://sms/, /inbox and /sent; delete by content://sms/<_id>. */
	public static class Sms extends BaseProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A URI with no path segment gives null and lists every row, and "inbox" or "sent"
			// filter by type. Any other last segment matches nothing, so the cursor comes back
			// empty.
			String box = uri.getLastPathSegment();
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "body", "person", "type" });
			for (Object[] row : rows) {
				// row[4] holds an Integer and INBOX boxes to an equal Integer, so equals matches.
				if (box == null || (box.equals("inbox") && row[4].equals(INBOX)) || (box.equals("sent") && row[4].equals(SENT)))
					cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// The last segment must be a number or parseInt throws NumberFormatException; the
			// selection and its arguments are ignored.
			int id = Integer.parseInt(uri.getLastPathSegment());
			for (Object[] row : rows) {
				if (row[0].equals(id)) {
					// Returning right after the removal ends the loop, so the list is never
					// iterated once it has changed.
					rows.remove(row);
					return 1;
				}
			}
			return 0;
		}
	}

	/** Phone.CONTENT_URI (columns as projected, sorted by name, nameless first) and PhoneLookup by number. */
	public static class Contacts extends BaseProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// PhoneLookup URIs have phone_lookup as their first segment and the number as their
			// last; every other URI lists all phones.
			boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
			// Without a projection the cursor gets the three columns that each row holds.
			String[] columns = projection != null ? projection : new String[] { "display_name", "data1", "raw_contact_id" };
			MatrixCursor cursor = new MatrixCursor(columns);
			// Sorting a copy leaves the stored list in insertion order. Bob then Ann come back as
			// Ann, Bob, and a null name comes before both.
			List<String[]> sorted = new ArrayList<String[]>(rows);
			sorted.sort(Comparator.comparing((String[] row) -> row[0], Comparator.nullsFirst(Comparator.naturalOrder())));
			for (String[] row : sorted) {
				// The number must equal the last segment exactly; spaces and prefixes are not
				// normalised.
				if (lookup && !row[1].equals(uri.getLastPathSegment()))
					continue;
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++)
					values[i] = columns[i].equals("display_name") ? row[0] : columns[i].equals("data1") ? row[1] : row[2];
				cursor.addRow(values);
			}
			return cursor;
		}
	}

	/**
	 * Defaults for both providers: onCreate reports success so the provider loads, and insert,
	 * update and delete change nothing. Only Sms overrides delete.
	 */
	abstract static class BaseProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
