/*
 * Keeps a local SQLite cache of news items, upcoming news items and member profiles, and maps News
 * and UserProfile objects to table rows and back. The open helper creates four tables on first
 * open. On any version increase it drops and recreates all four, so cached rows do not survive an
 * upgrade. Every method asks the helper for a database handle itself instead of holding one in a
 * field. The add-or-update methods first read a row by key and then choose between insert and
 * update. Reads of the two news tables return only rows whose status column is 1, while member
 * reads return every stored row.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.model.News;
import com.app.model.UserProfile;

import common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the database lazily on the first getReadableDatabase or
 * getWritableDatabase call and caches that handle, so the repeated calls in each method reuse one
 * connection rather than opening a new one each time.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Log tag, equal to the class's simple name, so log lines appear under DatabaseHelper.
	 */
	private static final String LOG = DatabaseHelper.class.getSimpleName();

	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "Siwanchi";

	// Table Names
	private static final String TABLE_NEWS = "tblnews";
	/**
	 * Upcoming items live in their own table, so a news_id here is independent of the same id in
	 * the news table.
	 */
	private static final String TABLE_UPCOMING = "tblnews_upcoming";
	private static final String TABLE_MEMBERS = "tblmembers";
	private static final String TABLE_JOBS = "tbljobs";
	
	/**
	 * Column names here must match the keys used in the ContentValues puts and getColumnIndex
	 * calls below, because getColumnIndex returns -1 for an unknown name. news_id is INTEGER
	 * PRIMARY KEY, so it aliases the SQLite rowid. is_liked is declared BOOLEAN, which SQLite
	 * stores with numeric affinity, so it holds 0 or 1 and is read back with getInt.
	 */
	private static final String CREATE_TABLE_NEWS = "CREATE TABLE "
			+ TABLE_NEWS + "( news_id INTEGER PRIMARY KEY, " + "news_title"
			+ " TEXT," + "news_datetime" + " DATETIME," + "news_description"
			+ " TEXT," + "news_pic" + " TEXT," + "photo1" + " TEXT,"
			+ "photo2" + " TEXT," + "city" + " TEXT," + "category" + " TEXT,"
			+ "is_liked" + " BOOLEAN, " + "status" + " INTEGER," + "cnt_likes"
			+ " INTEGER," + "cnt_cmt" + " INTEGER" + " )";

	/**
	 * Same columns and key as the news table, and the upcoming methods below write and read them
	 * in the same way.
	 */
	private static final String CREATE_TABLE_UPCOMING = "CREATE TABLE "
			+ TABLE_UPCOMING + "( news_id INTEGER PRIMARY KEY, "
			+ "news_title" + " TEXT," + "news_datetime" + " DATETIME,"
			+ "news_description" + " TEXT," + "news_pic" + " TEXT,"
			+ "photo1" + " TEXT," + "photo2" + " TEXT," + "city" + " TEXT,"
			+ "category" + " TEXT," + "is_liked" + " BOOLEAN, " + "status"
			+ " INTEGER," + "cnt_likes" + " INTEGER," + "cnt_cmt" + " INTEGER"
			+ " )";

	/**
	 * uid is the integer primary key. parent_uid is declared INTEGER but read back as a string,
	 * and sub_uid is plain text.
	 */
	private static final String CREATE_TABLE_MEMBERS = "CREATE TABLE "
			+ TABLE_MEMBERS + "( uid INTEGER PRIMARY KEY, "
			+ "profile_pic" + " TEXT," + "fname" + " TEXT," + "mname" + " TEXT,"
			+ "lname" + " TEXT," + "gender" + " INTEGER," + "dob" + " DATETIME,"
			+ "blood_group" + " TEXT," + "maternal_place" + " TEXT,"
			+ "qualification" + " TEXT," + "mobile1" + " TEXT," + "mobile2"
			+ " TEXT," + "email" + " TEXT," + "website" + " TEXT,"
			+ "marital_status" + " INTEGER," + "social_connection" + " TEXT,"
			+ "workplace_type" + " TEXT," + "office_contact" + " TEXT,"
			+ "office_landmark" + " TEXT," + "parent_uid" + " INTEGER,"
			+ "relationship" + " TEXT," + "sub_uid" + " TEXT" + " )";

	/**
	 * Created and dropped together with the other tables, so an upgrade clears it as well.
	 */
	private static final String CREATE_TABLE_JOBS = "CREATE TABLE "
			+ TABLE_JOBS + " ( job_id INTEGER PRIMARY KEY, "
			+ "job_title" + " TEXT," + "job_datetime" + " DATETIME,"
			+ "job_description" + " TEXT," + "job_city" + " TEXT,"
			+ "job_category" + " TEXT," + "job_qualification" + " TEXT,"
			+ "job_uid" + " INTEGER, " + "job_status" + " INTEGER" + " )";

	/**
	 * Passing null as the cursor factory gives the default cursors. The helper compares
	 * DATABASE_VERSION with the version stored in the file to decide whether onUpgrade runs, so
	 * existing installs only see a change to any CREATE string after this number is raised.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The helper calls this only when the database file is first created. Existing installs reach
	 * it again only through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_NEWS);
		db.execSQL(CREATE_TABLE_UPCOMING);
		db.execSQL(CREATE_TABLE_MEMBERS);
		db.execSQL(CREATE_TABLE_JOBS);
	}

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION. It drops every table and
	 * rebuilds them through onCreate, so all cached news, upcoming news and members are lost and
	 * must be loaded again. The drop order does not matter because no table declares foreign keys.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPCOMING);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEMBERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOBS);

		// create new tables
		onCreate(db);
	}
	
	// closing database
	public void closeDB() {
		// getReadableDatabase returns the helper's cached handle, opening it first if needed.
		// After the close, the next call on this helper opens the database again.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/*
	 * Creating article
	 */
	public long addNews(News news) {
		// Plain insert with no existence check. A row with the same news_id breaks the primary
		// key, and SQLiteDatabase.insert then returns -1 instead of throwing.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// news_id is supplied explicitly, and it is the rowid alias, so a successful insert
		// returns the id itself: inserting id 42 returns 42.
		values.put("news_id", news.getNewsId());
		values.put("news_title", news.getNewsTitle());
		values.put("news_datetime", news.getNewsDatetime());
		values.put("news_description", news.getNewsDescription());
		values.put("city", news.getCity());
		values.put("category", news.getCategory());
		values.put("cnt_cmt", news.getCountComments());
		values.put("cnt_likes", news.getCountLikes());
		values.put("news_pic", news.getNewsPic());
		values.put("photo1", news.getPhoto1());
		values.put("photo2", news.getPhoto2());
		// The boolean is bound as 1 or 0, which matches the != 0 test the readers apply to
		// is_liked.
		values.put("is_liked", news.getIsLiked());
		values.put("status", news.getStatus());

		// insert row
		long id = db.insert(TABLE_NEWS, null, values);

		return id;
	}

	/**
	 * Inserts only when getNews finds no visible row with this id, and returns 0 when it finds
	 * one. Because that lookup sees status 1 rows only, an id stored with another status goes to
	 * the insert and comes back as -1.
	 */
	public long addNews(News news, boolean force){
		News local = getNews(news.getNewsId());
		if(local == null)
			return addNews(news);
		else
			return 0;
	}
	
	/**
	 * Returns the insert result for a new row and 0 after an update, so the update path gives the
	 * caller no row id. A stored row that getNews does not see (status other than 1) makes the
	 * insert fail with -1, and is then updated too.
	 */
	public long addOrUpdateNews(News news){
		News local = getNews(news.getNewsId());
		// -1 marks the update path. It comes either from finding the row or from an insert that
		// failed, and both cases fall through to the update below.
		long id = local == null ? addNews(news) : -1;
		if(id != -1)
			return id;
		else{
			
		    SQLiteDatabase db = this.getWritableDatabase();
	 
		    ContentValues values = new ContentValues();
		    // news_id is written with the same value the where clause matches, so the key of the
		    // row does not change.
		    values.put("news_id", news.getNewsId()); 
		    values.put("news_title", news.getNewsTitle());
		    values.put("news_datetime", news.getNewsDatetime());
		    values.put("news_description", news.getNewsDescription());
		    values.put("city", news.getCity());
		    values.put("category", news.getCategory());
		    values.put("cnt_cmt", news.getCountComments());
		    values.put("cnt_likes", news.getCountLikes());
		    values.put("news_pic", news.getNewsPic());
		    values.put("photo1", news.getPhoto1());
		    values.put("photo2", news.getPhoto2());
		    values.put("is_liked", news.getIsLiked());
		    values.put("status", news.getStatus());
	 
		    // updating row
		    Log.e(LOG, "Update: " +news.toString());
		    // getNewsId must return a non-null object because toString is called on it. The id is
		    // bound as text, and SQLite's integer affinity on news_id compares it as a number, so
		    // id 7 matches "7". The count of updated rows is not returned.
		    db.update(TABLE_NEWS, values, " news_id = ?",
		        new String[] { news.getNewsId().toString() });
		    return 0;
		}
	}

	/*
	 * get single news
	 */
	public News getNews(long news_id) {
		// Returns null when no row with this id has status 1, which includes a row that exists
		// with another status.
		SQLiteDatabase db = this.getReadableDatabase();

		// The status filter is part of the lookup, so callers that test for null before inserting
		// treat hidden rows as missing.
		String selectQuery = "SELECT * FROM " + TABLE_NEWS + " WHERE status=1 and news_id = "
				+ news_id;
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);
		if (c != null)
			c.moveToFirst();

		News news = null;
		// getCount is checked instead of the result of moveToFirst. With a primary-key filter the
		// count is either 0 or 1.
		if (c != null && c.getCount() != 0) {
			news = new News();
			// getInt narrows the stored value to int, so ids beyond Integer.MAX_VALUE would wrap.
			news.setNewsId(c.getInt(c.getColumnIndex("news_id")));
			news.setNewsTitle((c.getString(c.getColumnIndex("news_title"))));
			news.setNewsDescription(c.getString(c.getColumnIndex("news_description")));
			news.setNewsDatetime(c.getString(c.getColumnIndex("news_datetime")));
			news.setNewsPic(c.getString(c.getColumnIndex("news_pic")));
			news.setPhoto1(c.getString(c.getColumnIndex("photo1")));
			news.setPhoto2(c.getString(c.getColumnIndex("photo2")));
			news.setCategory(c.getString(c.getColumnIndex("category")));
			news.setCity(c.getString(c.getColumnIndex("city")));
			// Any nonzero stored value counts as liked. A NULL reads as 0 through getInt and
			// becomes false.
			news.setIsLiked(c.getInt(c.getColumnIndex("is_liked")) != 0);
			news.setCountLikes(c.getInt(c.getColumnIndex("cnt_likes")));
			news.setCountComments(c.getInt(c.getColumnIndex("cnt_cmt")));
			news.setStatus(c.getInt(c.getColumnIndex("status")));
		}
		if (c != null)
			c.close();

		return news;
	}
	
	/**
	 * getting all news
	 * 
	 * */
	public List<News> getAllNews() {
		// Returns an empty list, never null, when no rows have status 1. Rows come highest news_id
		// first: stored ids 2, 9 and 5 are returned as 9, 5, 2.
		List<News> news = new ArrayList<News>();
		String selectQuery = "SELECT  * FROM " + TABLE_NEWS + " where status=1 order by news_id desc";
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// moveToFirst returns false on an empty result, so the do-while body runs only when at
		// least one row exists.
		if (c.moveToFirst()) {
			do {
				News n = new News();
				n.setNewsId(c.getInt(c.getColumnIndex("news_id")));
				n.setNewsTitle((c.getString(c.getColumnIndex("news_title"))));
				n.setNewsDescription(c.getString(c.getColumnIndex("news_description")));
				n.setNewsDatetime(c.getString(c.getColumnIndex("news_datetime")));
				n.setNewsPic(c.getString(c.getColumnIndex("news_pic")));
				n.setPhoto1(c.getString(c.getColumnIndex("photo1")));
				n.setPhoto2(c.getString(c.getColumnIndex("photo2")));
				n.setCategory(c.getString(c.getColumnIndex("category")));
				n.setCity(c.getString(c.getColumnIndex("city")));
				n.setIsLiked(c.getInt(c.getColumnIndex("is_liked")) != 0);
				n.setCountLikes(c.getInt(c.getColumnIndex("cnt_likes")));
				n.setCountComments(c.getInt(c.getColumnIndex("cnt_cmt")));
	 
				news.add(n);
			} while (c.moveToNext());
		}
		c.close();

		return news;
	}
	
	/*
	 * Deleting a news
	 */
	public void deleteNews(int news_id) {
		// Deletes by key without the status filter the reads use, so it also removes rows that
		// getNews cannot see. An id that is not stored deletes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		if (Common.DEBUG) Log.e(LOG, "DELETE FROM " + TABLE_NEWS + " WHERE news_id = "
				+ news_id);
		db.delete(TABLE_NEWS, "news_id = ?",
				new String[] { String.valueOf(news_id) });
	}

	/*
	 * Deleting all news
	 */
	public void deleteAllNews() {
		SQLiteDatabase db = this.getWritableDatabase();
		// This DELETE string is built only for the log. The actual removal is the db.delete call
		// with a null where clause, which removes every row.
		String selectQuery = "DELETE FROM " + TABLE_NEWS;
		if(Common.DEBUG) Log.e(LOG, selectQuery);
		db.delete(TABLE_NEWS, null, null);
	}
		
	
	/*
	 * Creating upcoming news
	 */
	public long addNewsUpcoming(News news) {
		// Same insert as addNews but into the upcoming table. A news_id already present in this
		// table returns -1.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("news_id", news.getNewsId());
		values.put("news_title", news.getNewsTitle());
		values.put("news_datetime", news.getNewsDatetime());
		values.put("news_description", news.getNewsDescription());
		values.put("city", news.getCity());
		values.put("category", news.getCategory());
		values.put("cnt_cmt", news.getCountComments());
		values.put("cnt_likes", news.getCountLikes());
		values.put("news_pic", news.getNewsPic());
		values.put("photo1", news.getPhoto1());
		values.put("photo2", news.getPhoto2());
		values.put("is_liked", news.getIsLiked());
		values.put("status", news.getStatus());
		
		// insert row
		long id = db.insert(TABLE_UPCOMING, null, values);

		return id;
	}

	/**
	 * Same insert-if-absent rule as addNews(News, boolean), checked against the upcoming table
	 * through its own status 1 lookup.
	 */
	public long addNewsUpcoming(News news, boolean force){
		News local = getNewsUpcoming(news.getNewsId());
		if(local == null)
			return addNewsUpcoming(news);
		else
			return 0;
	}
	
	/**
	 * Mirrors addOrUpdateNews on the upcoming table. It returns the new row id after an insert and
	 * 0 after an update, and a stored row with a status other than 1 reaches the update through a
	 * failed insert.
	 */
	public long addOrUpdateNewsUpcoming(News news){
		News local = getNewsUpcoming(news.getNewsId());
		long id = local == null ? addNewsUpcoming(news) : -1;
		if(id != -1)
			return id;
		else{
			
		    SQLiteDatabase db = this.getWritableDatabase();
	 
		    ContentValues values = new ContentValues();
		    values.put("news_id", news.getNewsId()); 
		    values.put("news_title", news.getNewsTitle());
		    values.put("news_datetime", news.getNewsDatetime());
		    values.put("news_description", news.getNewsDescription());
		    values.put("city", news.getCity());
		    values.put("category", news.getCategory());
		    values.put("cnt_cmt", news.getCountComments());
		    values.put("cnt_likes", news.getCountLikes());
		    values.put("news_pic", news.getNewsPic());
		    values.put("photo1", news.getPhoto1());
		    values.put("photo2", news.getPhoto2());
		    values.put("is_liked", news.getIsLiked());
		    values.put("status", news.getStatus());
	 
		    // updating row
		    Log.e(LOG, "Update: " +news.toString());
		    db.update(TABLE_UPCOMING, values, " news_id = ?",
		        new String[] { news.getNewsId().toString() });
		    return 0;
		}
	}
	
	/*
	 * get single news
	 */
	public News getNewsUpcoming(long news_id) {
		// Looks up the upcoming table with the same status 1 filter, returning null for ids that
		// are absent or hidden.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_UPCOMING + " WHERE status=1 and news_id = "
				+ news_id;
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);
		if (c != null)
			c.moveToFirst();

		News news = null;
		if (c != null && c.getCount() != 0) {
			news = new News();
			news.setNewsId(c.getInt(c.getColumnIndex("news_id")));
			news.setNewsTitle((c.getString(c.getColumnIndex("news_title"))));
			news.setNewsDescription(c.getString(c.getColumnIndex("news_description")));
			news.setNewsDatetime(c.getString(c.getColumnIndex("news_datetime")));
			news.setNewsPic(c.getString(c.getColumnIndex("news_pic")));
			news.setPhoto1(c.getString(c.getColumnIndex("photo1")));
			news.setPhoto2(c.getString(c.getColumnIndex("photo2")));
			news.setCategory(c.getString(c.getColumnIndex("category")));
			news.setCity(c.getString(c.getColumnIndex("city")));
			news.setIsLiked(c.getInt(c.getColumnIndex("is_liked")) != 0);
			news.setCountLikes(c.getInt(c.getColumnIndex("cnt_likes")));
			news.setCountComments(c.getInt(c.getColumnIndex("cnt_cmt")));
			news.setStatus(c.getInt(c.getColumnIndex("status")));
		}
		if (c != null)
			c.close();

		return news;
	}
	
	/**
	 * getting all news
	 * 
	 * */
	public List<News> getAllNewsUpcoming() {
		List<News> news = new ArrayList<News>();
		// Same status 1, highest-id-first listing as getAllNews, read from the upcoming table, and
		// empty rather than null when nothing matches.
		String selectQuery = "SELECT  * FROM " + TABLE_UPCOMING + " where status=1 order by news_id desc";
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				News n = new News();
				n.setNewsId(c.getInt(c.getColumnIndex("news_id")));
				n.setNewsTitle((c.getString(c.getColumnIndex("news_title"))));
				n.setNewsDescription(c.getString(c.getColumnIndex("news_description")));
				n.setNewsDatetime(c.getString(c.getColumnIndex("news_datetime")));
				n.setNewsPic(c.getString(c.getColumnIndex("news_pic")));
				n.setPhoto1(c.getString(c.getColumnIndex("photo1")));
				n.setPhoto2(c.getString(c.getColumnIndex("photo2")));
				n.setCategory(c.getString(c.getColumnIndex("category")));
				n.setCity(c.getString(c.getColumnIndex("city")));
				n.setIsLiked(c.getInt(c.getColumnIndex("is_liked")) != 0);
				n.setCountLikes(c.getInt(c.getColumnIndex("cnt_likes")));
				n.setCountComments(c.getInt(c.getColumnIndex("cnt_cmt")));
	 
				news.add(n);
			} while (c.moveToNext());
		}
		c.close();

		return news;
	}
	
	/*
	 * Deleting a news
	 */
	public void deleteNewsUpcoming(int news_id) {
		// Removes the row from the upcoming table only. A news row with the same id is left in
		// place.
		SQLiteDatabase db = this.getWritableDatabase();
		if (Common.DEBUG) Log.e(LOG, "DELETE FROM " + TABLE_UPCOMING + " WHERE news_id = "
				+ news_id);
		db.delete(TABLE_UPCOMING, "news_id = ?",
				new String[] { String.valueOf(news_id) });
	}

	/*
	 * Deleting all news
	 */
	public void deleteAllNewsUpcoming() {
		// Clears only the upcoming table. The string is for the log, and the null where clause
		// does the deleting.
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "DELETE FROM " + TABLE_UPCOMING;
		if(Common.DEBUG) Log.e(LOG, selectQuery);
		db.delete(TABLE_UPCOMING, null, null);
	}
	
	
	
	/*
	 * Creating member
	 */
	public long addMember(UserProfile profile) {
		// Inserts a full profile keyed by uid. A duplicate uid makes insert return -1.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// uid is the rowid alias, so a successful insert returns the uid itself: uid 15 returns
		// 15.
		values.put("uid", profile.getUid());
		values.put("fname", profile.getFname());
		values.put("mname", profile.getMname());
		values.put("lname", profile.getLname());
		values.put("profile_pic", profile.getProfilePic());
		values.put("gender", profile.getGender());
		values.put("dob", profile.getDateOfBirth());
		values.put("blood_group", profile.getBloodGroup());
		values.put("maternal_place", profile.getMaternalPlace());
		values.put("qualification", profile.getQualification());
		values.put("mobile1", profile.getMobile1());
		values.put("mobile2", profile.getMobile2());
		values.put("email", profile.getEmail());
		values.put("website", profile.getWebsite());
		values.put("marital_status", profile.getMaritalStatus());
		values.put("social_connection", profile.getSocialConnection());
		values.put("workplace_type", profile.getWorkplaceType());
		values.put("office_landmark", profile.getOfficeLandmark());
		values.put("parent_uid", profile.getParentUid());
		values.put("relationship", profile.getRelationship());
		values.put("sub_uid", profile.getSubUid());
		
		// insert row
		long id = db.insert(TABLE_MEMBERS, null, values);

		return id;
	}

	/**
	 * Inserts only when getMember finds no row with this uid, and returns 0 otherwise. getMember
	 * has no status filter, so any stored row with this uid counts as present.
	 */
	public long addMember(UserProfile profile, boolean force){
		UserProfile local = getMember(profile.getUid());
		if(local == null)
			return addMember(profile);
		else
			return 0;
	}
	
	/**
	 * Returns the insert result for a new uid and 0 after an update. Because getMember sees every
	 * row, the update branch runs exactly when the uid is already stored.
	 */
	public long addOrUpdateMember(UserProfile profile){
		UserProfile local = getMember(profile.getUid());
		if(local == null)
			return addMember(profile);
		else{
			
		    SQLiteDatabase db = this.getWritableDatabase();
	 
		    ContentValues values = new ContentValues();
		    // uid is left out of the update values. The where clause selects the row by uid, and
		    // the key stays as stored.
		    values.put("fname", profile.getFname());
		    values.put("mname", profile.getMname());
		    values.put("lname", profile.getLname());
		    values.put("profile_pic", profile.getProfilePic());
		    values.put("gender", profile.getGender());
		    values.put("dob", profile.getDateOfBirth());
		    values.put("blood_group", profile.getBloodGroup());
		    values.put("maternal_place", profile.getMaternalPlace());
		    values.put("qualification", profile.getQualification());
		    values.put("mobile1", profile.getMobile1());
		    values.put("mobile2", profile.getMobile2());
		    values.put("email", profile.getEmail());
		    values.put("website", profile.getWebsite());
		    values.put("marital_status", profile.getMaritalStatus());
		    values.put("social_connection", profile.getSocialConnection());
		    values.put("workplace_type", profile.getWorkplaceType());
		    values.put("office_landmark", profile.getOfficeLandmark());
		    values.put("parent_uid", profile.getParentUid());
		    values.put("relationship", profile.getRelationship());
		    values.put("sub_uid", profile.getSubUid());
	 
		    // updating row
		    db.update(TABLE_MEMBERS, values, " uid = ?",
		        new String[] { profile.getUid().toString() });
		    return 0;
		}
	}
	
	/*
	 * get single member
	 */
	public UserProfile getMember(long uid) {
		// Returns null when no member has this uid. The table has no status column, so every
		// stored member is visible here.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_MEMBERS + " WHERE uid = "
				+ uid;
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);
		if (c != null)
			c.moveToFirst();

		UserProfile profile = null;
		if (c != null && c.getCount() != 0) {
			profile = new UserProfile();
			// uid is narrowed to int by getInt, so values beyond int range would wrap.
			profile.setUid(c.getInt(c.getColumnIndex("uid")));
			profile.setProfilePic(c.getString(c.getColumnIndex("profile_pic")));
			profile.setGender(c.getInt(c.getColumnIndex("gender")));
			profile.setProfilePic(c.getString(c.getColumnIndex("profile_pic")));
			profile.setFname(c.getString(c.getColumnIndex("fname")));
			profile.setLname(c.getString(c.getColumnIndex("lname")));
			profile.setMname(c.getString(c.getColumnIndex("mname")));
			profile.setBloodGroup((c.getString(c.getColumnIndex("blood_group"))));
			profile.setDateOfBirth(c.getString(c.getColumnIndex("dob")));
			profile.setMaternalPlace(c.getString(c.getColumnIndex("maternal_place")));
			profile.setQualification(c.getString(c.getColumnIndex("qualification")));
			profile.setMobile1(c.getString(c.getColumnIndex("mobile1")));
			profile.setMobile2(c.getString(c.getColumnIndex("mobile2")));
			profile.setEmail(c.getString(c.getColumnIndex("email")));
			profile.setWebsite(c.getString(c.getColumnIndex("website")));
			profile.setMaritalStatus(c.getInt(c.getColumnIndex("marital_status")));
			profile.setSocialConnection(c.getString(c.getColumnIndex("social_connection")));
			profile.setWorkplaceType(c.getString(c.getColumnIndex("workplace_type")));
			profile.setOfficeLandmark(c.getString(c.getColumnIndex("office_landmark")));
			// parent_uid is stored as an integer but read with getString, which returns its
			// decimal text (12 becomes "12"), or null when the column is NULL.
			profile.setParentUid(c.getString(c.getColumnIndex("parent_uid")));
			profile.setRelationship(c.getString(c.getColumnIndex("relationship")));
			profile.setSubUid(c.getString(c.getColumnIndex("sub_uid")));
		}
		if (c != null)
			c.close();

		return profile;
	}
	
	/**
	 * getting all members
	 * 
	 * */
	public List<UserProfile> getAllMembers() {
		// Returns every member in the order SQLite yields them, since the query has no ORDER BY.
		// An empty table gives an empty list.
		List<UserProfile> profiles = new ArrayList<UserProfile>();
		String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS;
		if(Common.DEBUG) Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				UserProfile profile = null;
				
				profile = new UserProfile();
				profile.setUid(c.getInt(c.getColumnIndex("uid")));
				profile.setProfilePic(c.getString(c.getColumnIndex("profile_pic")));
				profile.setGender(c.getInt(c.getColumnIndex("gender")));
				profile.setProfilePic(c.getString(c.getColumnIndex("profile_pic")));
				profile.setFname(c.getString(c.getColumnIndex("fname")));
				profile.setLname(c.getString(c.getColumnIndex("lname")));
				profile.setMname(c.getString(c.getColumnIndex("mname")));
				profile.setBloodGroup((c.getString(c.getColumnIndex("blood_group"))));
				profile.setDateOfBirth(c.getString(c.getColumnIndex("dob")));
				profile.setMaternalPlace(c.getString(c.getColumnIndex("maternal_place")));
				profile.setQualification(c.getString(c.getColumnIndex("qualification")));
				profile.setMobile1(c.getString(c.getColumnIndex("mobile1")));
				profile.setMobile2(c.getString(c.getColumnIndex("mobile2")));
				profile.setEmail(c.getString(c.getColumnIndex("email")));
				profile.setWebsite(c.getString(c.getColumnIndex("website")));
				profile.setMaritalStatus(c.getInt(c.getColumnIndex("marital_status")));
				profile.setSocialConnection(c.getString(c.getColumnIndex("social_connection")));
				profile.setWorkplaceType(c.getString(c.getColumnIndex("workplace_type")));
				profile.setOfficeLandmark(c.getString(c.getColumnIndex("office_landmark")));
				profile.setParentUid(c.getString(c.getColumnIndex("parent_uid")));
				profile.setRelationship(c.getString(c.getColumnIndex("relationship")));
				profile.setSubUid(c.getString(c.getColumnIndex("sub_uid")));
	 
				profiles.add(profile);
			} while (c.moveToNext());
		}
		c.close();

		return profiles;
	}
	
	/*
	 * Deleting a member
	 */
	public void deleteMember(int uid) {
		// Deletes the member by uid. An absent uid deletes nothing, and no other table is touched.
		SQLiteDatabase db = this.getWritableDatabase();
		if(Common.DEBUG) Log.e(LOG, "DELETE FROM " + TABLE_MEMBERS + " WHERE uid = "
				+ uid);
		db.delete(TABLE_MEMBERS, "uid = ?",
				new String[] { String.valueOf(uid) });
	}

	/*
	 * Deleting all members
	 */
	public void deleteAllMembers() {
		// Clears the members table. The string is only logged, and the null where clause removes
		// every row.
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "DELETE FROM " + TABLE_MEMBERS;
		if(Common.DEBUG) Log.e(LOG, selectQuery);
		db.delete(TABLE_MEMBERS, null, null);
	}

}
