/*
 * Stores TVChannel rows in the SQLite table `TVChannel` through Room and reads them back, mapping
 * each of the 27 columns to and from an entity field. Writes go through Room's coroutine helpers
 * inside a transaction, so callers suspend instead of blocking. Reads come either as a one-shot
 * list on the calling thread or as LiveData that re-runs the same query whenever the table is
 * invalidated. Structured fields pass through one shared Converters instance, so the encoding used
 * when binding must stay the inverse of the decoding used when reading. The insertion adapter and
 * the delete statement are built once in the constructor and reused on every call.
 */
package com.brarono.tv.androidlib.data.epg;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brarono.tv.androidlib.data.database.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Implements TVChannelDao against one RoomDatabase, with all SQL fixed at construction or at query
 * time.
 */
public final class TVChannelDao_Impl implements TVChannelDao {
  /**
   * Database every statement and transaction in this class runs on, and the source of the
   * invalidation tracker behind getAllLiveData.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert helper: its createQuery and bind pair must keep the same column order, because
   * placeholders are filled by position.
   */
  private final EntityInsertionAdapter<TVChannel> __insertionAdapterOfTVChannel;

  /**
   * Room's SharedSQLiteStatement reuses one compiled statement, so each use must acquire it and
   * later release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A single Converters instance serves both directions, so a row written by bind reads back
   * through the matching to... methods.
   */
  private final Converters __converters = new Converters();

  /**
   * Only builds the statement helpers; no SQL runs until a DAO method is called.
   */
  public TVChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTVChannel = new EntityInsertionAdapter<TVChannel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement with
        // an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `TVChannel` (`id`,`appLinkPosterArtUri`,`appLinkIconUri`,`appLinkText`,`appLinkIntentUri`,`packageName`,`appLinkColor`,`defaultNumber`,`channelOriginatorType`,`dvbId`,`name`,`defaultLogo`,`squareLogo`,`posterLogo`,`entitlements`,`audioOnly`,`minimumAge`,`adult`,`rights`,`enabled`,`replayHours`,`npvrRecordHours`,`resolution`,`catalogs`,`thumbnail`,`channelId`,`tvInputId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list above, so index 1 is id and index 27
      // is tvInputId; reordering either side silently shifts values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, TVChannel value) {
        // Nullable text fields are bound as SQL NULL instead of an empty string, so a missing
        // value reads back as null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAppLinkPosterArtUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppLinkPosterArtUri());
        }
        if (value.getAppLinkIconUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppLinkIconUri());
        }
        if (value.getAppLinkText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppLinkText());
        }
        if (value.getAppLinkIntentUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppLinkIntentUri());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPackageName());
        }
        // appLinkColor comes from a primitive getter, so it is bound directly with no null branch.
        stmt.bindLong(7, value.getAppLinkColor());
        if (value.getDefaultNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDefaultNumber());
        }
        // The originator type is stored as an Integer code from the converter; a null code is
        // written as NULL rather than 0.
        final Integer _tmp;
        _tmp = __converters.fromOriginatorType(value.getChannelOriginatorType());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getDvbId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDvbId());
        }
        if (value.getName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getName());
        }
        if (value.getDefaultLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDefaultLogo());
        }
        if (value.getSquareLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSquareLogo());
        }
        if (value.getPosterLogo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPosterLogo());
        }
        // Entitlements are flattened to one string column, and fromStringToList must undo exactly
        // this encoding when reading.
        final String _tmp_1;
        _tmp_1 = __converters.fromListToString(value.getEntitlements());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers treat any
        // nonzero value as true.
        final int _tmp_2;
        _tmp_2 = value.getAudioOnly() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        // minimumAge is a nullable Integer and is unboxed only after the null check, so a missing
        // age stays NULL instead of becoming 0.
        if (value.getMinimumAge() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMinimumAge());
        }
        final int _tmp_3;
        _tmp_3 = value.getAdult() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        // Rights are serialised to text by the converter, and a null result is written as NULL.
        final String _tmp_4;
        _tmp_4 = __converters.fromChannelRightDeviceTypeList(value.getRights());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        // Both hour counts come from primitive getters and are bound as integers with no null
        // handling.
        stmt.bindLong(21, value.getReplayHours());
        stmt.bindLong(22, value.getNpvrRecordHours());
        // Resolution is stored as an Integer code, mirrored by toStreamResolutionType on read.
        final Integer _tmp_6;
        _tmp_6 = __converters.fromStreamResolutionType(value.getResolution());
        if (_tmp_6 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_6);
        }
        // Catalogs and the thumbnail below are each packed into a single text column by their
        // converters.
        final String _tmp_7;
        _tmp_7 = __converters.fromChannel3CatalogList(value.getCatalogs());
        if (_tmp_7 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = __converters.fromChannelThumbnail(value.getThumbnail());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_8);
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getChannelId());
        }
        if (value.getTvInputId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTvInputId());
        }
      }
    };
    // The statement is compiled lazily by Room on first acquire and then shared across deleteAll
    // calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every channel row is removed; the lowercase name refers to
        // the same table, since SQLite table names ignore case.
        final String _query = "DELETE FROM tvchannel";
        return _query;
      }
    };
  }

  /**
   * Runs on Room's coroutine executor, marked as a transaction, and suspends the caller until the
   * insert finishes. Each list element becomes one row; an empty list opens and commits a
   * transaction that changes nothing.
   */
  @Override
  public Object addAll(final List<? extends TVChannel> data, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Order matters: begin, insert, mark successful, end. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row from this
        // call. For example, if the third of five channels conflicts, none of the five are stored.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTVChannel.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The body lives in the interface's default replaceAll, which receives this instance so its DAO
   * calls run through this class. withTransaction wraps all of those calls, so they commit or roll
   * back as one unit.
   */
  @Override
  public Object replaceAll(final List<TVChannel> data, final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        return TVChannelDao.DefaultImpls.replaceAll(TVChannelDao_Impl.this, data, __cont);
      }
    }, continuation);
  }

  /**
   * Suspends like addAll; acquiring the shared statement before the transaction lets the finally
   * block release it whether or not the delete succeeds.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Returns the number of deleted rows, which is discarded here; deleting from an empty
          // table is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction is ended before the statement is released, so the shared statement is
          // never handed back while still in use.
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The query object is acquired once and reused on every recompute. Room watches the tvchannel
   * table, so a commit from addAll, deleteAll or replaceAll marks the LiveData stale and, while it
   * is observed, runs this Callable again on a background thread. The false flag means the query
   * is not wrapped in its own transaction.
   */
  @Override
  public LiveData<List<TVChannel>> getAllLiveData() {
    final String _sql = "SELECT * FROM tvchannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tvchannel"}, false, new Callable<List<TVChannel>>() {
      @Override
      public List<TVChannel> call() throws Exception {
        // Opens a fresh cursor on every recompute; the statement holds no bind arguments, so it
        // can be reused without re-binding.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so SELECT * works in any column order,
          // but a missing column throws and aborts the whole read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppLinkPosterArtUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkPosterArtUri");
          final int _cursorIndexOfAppLinkIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkIconUri");
          final int _cursorIndexOfAppLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkText");
          final int _cursorIndexOfAppLinkIntentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkIntentUri");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppLinkColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkColor");
          final int _cursorIndexOfDefaultNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultNumber");
          final int _cursorIndexOfChannelOriginatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOriginatorType");
          final int _cursorIndexOfDvbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDefaultLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLogo");
          final int _cursorIndexOfSquareLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "squareLogo");
          final int _cursorIndexOfPosterLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "posterLogo");
          final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
          final int _cursorIndexOfAudioOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOnly");
          final int _cursorIndexOfMinimumAge = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumAge");
          final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
          final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(_cursor, "rights");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "replayHours");
          final int _cursorIndexOfNpvrRecordHours = CursorUtil.getColumnIndexOrThrow(_cursor, "npvrRecordHours");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfTvInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvInputId");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<TVChannel> _result = new ArrayList<TVChannel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TVChannel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // id is the only value passed to the constructor; every other field is applied through
            // a setter on the new item.
            _item = new TVChannel(_tmpId);
            final String _tmpAppLinkPosterArtUri;
            _tmpAppLinkPosterArtUri = _cursor.getString(_cursorIndexOfAppLinkPosterArtUri);
            _item.setAppLinkPosterArtUri(_tmpAppLinkPosterArtUri);
            final String _tmpAppLinkIconUri;
            _tmpAppLinkIconUri = _cursor.getString(_cursorIndexOfAppLinkIconUri);
            _item.setAppLinkIconUri(_tmpAppLinkIconUri);
            final String _tmpAppLinkText;
            _tmpAppLinkText = _cursor.getString(_cursorIndexOfAppLinkText);
            _item.setAppLinkText(_tmpAppLinkText);
            final String _tmpAppLinkIntentUri;
            _tmpAppLinkIntentUri = _cursor.getString(_cursorIndexOfAppLinkIntentUri);
            _item.setAppLinkIntentUri(_tmpAppLinkIntentUri);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final int _tmpAppLinkColor;
            // Read with getInt and no null check, matching the primitive field it fills.
            _tmpAppLinkColor = _cursor.getInt(_cursorIndexOfAppLinkColor);
            _item.setAppLinkColor(_tmpAppLinkColor);
            final String _tmpDefaultNumber;
            _tmpDefaultNumber = _cursor.getString(_cursorIndexOfDefaultNumber);
            _item.setDefaultNumber(_tmpDefaultNumber);
            final Integer _tmpChannelOriginatorType;
            // getInt cannot express NULL, so the isNull check keeps a missing originator code as
            // null before the converter maps it back to a type.
            if (_cursor.isNull(_cursorIndexOfChannelOriginatorType)) {
              _tmpChannelOriginatorType = null;
            } else {
              _tmpChannelOriginatorType = _cursor.getInt(_cursorIndexOfChannelOriginatorType);
            }
            _item.setChannelOriginatorType(__converters.toOriginatorType(_tmpChannelOriginatorType));
            final String _tmpDvbId;
            _tmpDvbId = _cursor.getString(_cursorIndexOfDvbId);
            _item.setDvbId(_tmpDvbId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDefaultLogo;
            _tmpDefaultLogo = _cursor.getString(_cursorIndexOfDefaultLogo);
            _item.setDefaultLogo(_tmpDefaultLogo);
            final String _tmpSquareLogo;
            _tmpSquareLogo = _cursor.getString(_cursorIndexOfSquareLogo);
            _item.setSquareLogo(_tmpSquareLogo);
            final String _tmpPosterLogo;
            _tmpPosterLogo = _cursor.getString(_cursorIndexOfPosterLogo);
            _item.setPosterLogo(_tmpPosterLogo);
            final String _tmpEntitlements;
            _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
            // Reverses fromListToString from bind, so a stored string becomes the entitlements
            // list again.
            _item.setEntitlements(__converters.fromStringToList(_tmpEntitlements));
            final boolean _tmpAudioOnly;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAudioOnly);
            // Any nonzero value reads as true, so 1 gives true and 0 gives false, matching the 1
            // and 0 written in bind.
            _tmpAudioOnly = _tmp_2 != 0;
            _item.setAudioOnly(_tmpAudioOnly);
            final Integer _tmpMinimumAge;
            // Same null guard as the originator code, so a stored NULL age stays null on the item
            // instead of turning into a number.
            if (_cursor.isNull(_cursorIndexOfMinimumAge)) {
              _tmpMinimumAge = null;
            } else {
              _tmpMinimumAge = _cursor.getInt(_cursorIndexOfMinimumAge);
            }
            _item.setMinimumAge(_tmpMinimumAge);
            final boolean _tmpAdult;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAdult);
            _tmpAdult = _tmp_3 != 0;
            _item.setAdult(_tmpAdult);
            final String _tmpRights;
            _tmpRights = _cursor.getString(_cursorIndexOfRights);
            // The rights text is decoded by the converter, the inverse of
            // fromChannelRightDeviceTypeList used in bind.
            _item.setRights(__converters.toChannelRightDeviceTypeList(_tmpRights));
            final boolean _tmpEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_5 != 0;
            _item.setEnabled(_tmpEnabled);
            final int _tmpReplayHours;
            _tmpReplayHours = _cursor.getInt(_cursorIndexOfReplayHours);
            _item.setReplayHours(_tmpReplayHours);
            final int _tmpNpvrRecordHours;
            _tmpNpvrRecordHours = _cursor.getInt(_cursorIndexOfNpvrRecordHours);
            _item.setNpvrRecordHours(_tmpNpvrRecordHours);
            final Integer _tmpResolution;
            // Resolution follows the same pattern: NULL stays null, and the converter turns the
            // stored code back into a resolution value.
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getInt(_cursorIndexOfResolution);
            }
            _item.setResolution(__converters.toStreamResolutionType(_tmpResolution));
            final String _tmpCatalogs;
            _tmpCatalogs = _cursor.getString(_cursorIndexOfCatalogs);
            // Catalogs and thumbnail are rebuilt from their text columns by the converters paired
            // with those used in bind.
            _item.setCatalogs(__converters.toChannel3CatalogList(_tmpCatalogs));
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(__converters.toChannelThumbnail(_tmpThumbnail));
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
            final String _tmpTvInputId;
            _tmpTvInputId = _cursor.getString(_cursorIndexOfTvInputId);
            _item.setTvInputId(_tmpTvInputId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for later recomputes, so it
          // is released in finalize instead.
          _cursor.close();
        }
      }

      // Frees the shared query object once the Callable is garbage collected, after the LiveData
      // no longer needs to re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking variant with the same mapping as getAllLiveData; it runs on the caller's thread and
   * returns a snapshot that does not update when the table changes.
   */
  @Override
  public List<TVChannel> getAll() {
    final String _sql = "SELECT * FROM tvchannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that throws if this blocking read runs in a context tied to a suspending
    // transaction it is not part of.
    __db.assertNotSuspendingTransaction();
    // false means no cancellation-aware or transactional wrapping; the null argument passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppLinkPosterArtUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkPosterArtUri");
      final int _cursorIndexOfAppLinkIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkIconUri");
      final int _cursorIndexOfAppLinkText = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkText");
      final int _cursorIndexOfAppLinkIntentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkIntentUri");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfAppLinkColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appLinkColor");
      final int _cursorIndexOfDefaultNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultNumber");
      final int _cursorIndexOfChannelOriginatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOriginatorType");
      final int _cursorIndexOfDvbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDefaultLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLogo");
      final int _cursorIndexOfSquareLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "squareLogo");
      final int _cursorIndexOfPosterLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "posterLogo");
      final int _cursorIndexOfEntitlements = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements");
      final int _cursorIndexOfAudioOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOnly");
      final int _cursorIndexOfMinimumAge = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumAge");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(_cursor, "rights");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "replayHours");
      final int _cursorIndexOfNpvrRecordHours = CursorUtil.getColumnIndexOrThrow(_cursor, "npvrRecordHours");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTvInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvInputId");
      // Capacity comes from the cursor's row count, so zero rows produce an empty list.
      final List<TVChannel> _result = new ArrayList<TVChannel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TVChannel _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        // As in the LiveData path, id goes to the constructor and the remaining columns are
        // applied by setters.
        _item = new TVChannel(_tmpId);
        final String _tmpAppLinkPosterArtUri;
        _tmpAppLinkPosterArtUri = _cursor.getString(_cursorIndexOfAppLinkPosterArtUri);
        _item.setAppLinkPosterArtUri(_tmpAppLinkPosterArtUri);
        final String _tmpAppLinkIconUri;
        _tmpAppLinkIconUri = _cursor.getString(_cursorIndexOfAppLinkIconUri);
        _item.setAppLinkIconUri(_tmpAppLinkIconUri);
        final String _tmpAppLinkText;
        _tmpAppLinkText = _cursor.getString(_cursorIndexOfAppLinkText);
        _item.setAppLinkText(_tmpAppLinkText);
        final String _tmpAppLinkIntentUri;
        _tmpAppLinkIntentUri = _cursor.getString(_cursorIndexOfAppLinkIntentUri);
        _item.setAppLinkIntentUri(_tmpAppLinkIntentUri);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final int _tmpAppLinkColor;
        _tmpAppLinkColor = _cursor.getInt(_cursorIndexOfAppLinkColor);
        _item.setAppLinkColor(_tmpAppLinkColor);
        final String _tmpDefaultNumber;
        _tmpDefaultNumber = _cursor.getString(_cursorIndexOfDefaultNumber);
        _item.setDefaultNumber(_tmpDefaultNumber);
        final Integer _tmpChannelOriginatorType;
        // Without this guard a NULL originator code could be read as 0 and then converted as if it
        // were a real code.
        if (_cursor.isNull(_cursorIndexOfChannelOriginatorType)) {
          _tmpChannelOriginatorType = null;
        } else {
          _tmpChannelOriginatorType = _cursor.getInt(_cursorIndexOfChannelOriginatorType);
        }
        _item.setChannelOriginatorType(__converters.toOriginatorType(_tmpChannelOriginatorType));
        final String _tmpDvbId;
        _tmpDvbId = _cursor.getString(_cursorIndexOfDvbId);
        _item.setDvbId(_tmpDvbId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDefaultLogo;
        _tmpDefaultLogo = _cursor.getString(_cursorIndexOfDefaultLogo);
        _item.setDefaultLogo(_tmpDefaultLogo);
        final String _tmpSquareLogo;
        _tmpSquareLogo = _cursor.getString(_cursorIndexOfSquareLogo);
        _item.setSquareLogo(_tmpSquareLogo);
        final String _tmpPosterLogo;
        _tmpPosterLogo = _cursor.getString(_cursorIndexOfPosterLogo);
        _item.setPosterLogo(_tmpPosterLogo);
        final String _tmpEntitlements;
        _tmpEntitlements = _cursor.getString(_cursorIndexOfEntitlements);
        // The stored string goes back through fromStringToList, the counterpart of the encoding
        // used in bind.
        _item.setEntitlements(__converters.fromStringToList(_tmpEntitlements));
        final boolean _tmpAudioOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAudioOnly);
        // Nonzero values map to true, keeping the read symmetric with the 1 and 0 written for
        // booleans.
        _tmpAudioOnly = _tmp_2 != 0;
        _item.setAudioOnly(_tmpAudioOnly);
        final Integer _tmpMinimumAge;
        // minimumAge keeps NULL as null so an unset age stays distinct from 0.
        if (_cursor.isNull(_cursorIndexOfMinimumAge)) {
          _tmpMinimumAge = null;
        } else {
          _tmpMinimumAge = _cursor.getInt(_cursorIndexOfMinimumAge);
        }
        _item.setMinimumAge(_tmpMinimumAge);
        final boolean _tmpAdult;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAdult);
        _tmpAdult = _tmp_3 != 0;
        _item.setAdult(_tmpAdult);
        final String _tmpRights;
        _tmpRights = _cursor.getString(_cursorIndexOfRights);
        _item.setRights(__converters.toChannelRightDeviceTypeList(_tmpRights));
        final boolean _tmpEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_5 != 0;
        _item.setEnabled(_tmpEnabled);
        final int _tmpReplayHours;
        _tmpReplayHours = _cursor.getInt(_cursorIndexOfReplayHours);
        _item.setReplayHours(_tmpReplayHours);
        final int _tmpNpvrRecordHours;
        _tmpNpvrRecordHours = _cursor.getInt(_cursorIndexOfNpvrRecordHours);
        _item.setNpvrRecordHours(_tmpNpvrRecordHours);
        final Integer _tmpResolution;
        // A NULL resolution is passed to the converter as null rather than as 0.
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          _tmpResolution = _cursor.getInt(_cursorIndexOfResolution);
        }
        _item.setResolution(__converters.toStreamResolutionType(_tmpResolution));
        final String _tmpCatalogs;
        _tmpCatalogs = _cursor.getString(_cursorIndexOfCatalogs);
        _item.setCatalogs(__converters.toChannel3CatalogList(_tmpCatalogs));
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        // The thumbnail string is decoded by toChannelThumbnail, the inverse of
        // fromChannelThumbnail.
        _item.setThumbnail(__converters.toChannelThumbnail(_tmpThumbnail));
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _item.setChannelId(_tmpChannelId);
        final String _tmpTvInputId;
        _tmpTvInputId = _cursor.getString(_cursorIndexOfTvInputId);
        _item.setTvInputId(_tmpTvInputId);
        // Rows are appended in cursor order; the query has no ORDER BY, so no ordering is
        // guaranteed.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike the LiveData query, this statement is used once, so the cursor and the statement
      // are both released here, even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
