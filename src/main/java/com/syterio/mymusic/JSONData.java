/*
 * Fetches the music catalogue from one HTTP server and turns its JSON replies into model objects:
 * paged album, song and artist lists, album, artist and track details, album tracks, an artist's
 * albums and songs, search results and categories. Each query method builds a URL on a fixed host
 * prefix and passes it to getJSONData, which swaps in Utils.SERVER and returns "-111" when
 * Utils.isConnected is false, "" when the reply has no entity, or else the whole body. The list
 * methods read their start indices and page size from static fields of Utils and write totals back
 * there, so paging state lives in Utils and must be set before each call. A required JSON key that
 * is absent makes org.json throw, and that exception reaches the caller.
 */
package com.syterio.mymusic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so separate instances behave alike; the only state that carries across calls
 * is the set of Utils statics these methods read and write.
 */
public class JSONData {

	/**
	 * get New Arrivals/HOT picks/Features/All album list
	 */
	public final List<Albums> getAlbumList(H_Menu menu, String cp)
			throws Exception {
		// Stays null unless one of the four cases assigns it; the default branch sends no request,
		// and the null check below then makes the method return null.
		String result = null;
		List<Albums> albumsList = null;
		switch (menu) {
		case NEW_ARRIVALS:
			// Only the NEW_ARRIVALS URL has the device model as an extra path segment; all four
			// cases take start and page size from Utils.ALBUM_START_INDEX and Utils.ALBUM_OFFSET
			// at the moment of the call.
			result = getJSONData("http://203.0.113.10/index.php/albums/getNewReleases/"
					+ cp
					+ "/"
					+ Utils.DEVICE_MODEL_NO
					+ "?start="
					+ Utils.ALBUM_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case FEATURED:
			result = getJSONData("http://203.0.113.10/index.php/albums/getFeaturedAlbums/"
					+ cp
					+ "?start="
					+ Utils.ALBUM_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case HOT_PICKS:
			result = getJSONData("http://203.0.113.10/index.php/albums/getHotAlbums/"
					+ cp
					+ "?start="
					+ Utils.ALBUM_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case ALL:
			result = getJSONData("http://203.0.113.10/index.php/albums/getAllAlbums/"
					+ cp
					+ "?start="
					+ Utils.ALBUM_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		default:
			break;
		}
		// "-111" is the offline marker from getJSONData; an empty body is not caught here, so the
		// JSONObject constructor throws and that exception propagates.
		if (result != null && !result.equals("-111")) {
			Log.d("result ****", "" + result);

			JSONObject jObject = new JSONObject(result);
			JSONArray albumJSONArray = jObject.getJSONArray("album");

			// Overwrites the shared total on every successful parse, before the array is checked,
			// so an empty page still updates Utils.ALBUM_MAX.
			Utils.ALBUM_MAX = jObject.getInt("total_record");

			// An empty "album" array leaves albumsList null, the same value returned when offline.
			if (albumJSONArray != null && albumJSONArray.length() > 0) {
				albumsList = new ArrayList<Albums>();

				for (int i = 0; i < albumJSONArray.length(); i++) {
					JSONObject innerAlbumJSONObj = albumJSONArray
							.getJSONObject(i);
					String albumId = innerAlbumJSONObj
							.getJSONObject("@attributes").getString("id");
					// Entries whose id is empty are skipped. A missing "order", "title",
					// "releaseDate", "displayimage" or "content_partner" key throws instead, and
					// the whole list is lost.
					if (albumId != null && !albumId.equals("")) {
						Albums albums = new Albums();
						albums.setId(albumId);
						albums.setOrder(innerAlbumJSONObj.getJSONObject(
								"@attributes").getString("order"));
						albums.setTitle(innerAlbumJSONObj.getString("title"));
						albums.setReleaseDate(innerAlbumJSONObj
								.getString("releaseDate"));
						albums.setDisplayImage(innerAlbumJSONObj
								.getString("displayimage"));
						albums.setContent_partner(innerAlbumJSONObj
								.getString("content_partner"));
						albumsList.add(albums);
					}
				}
			}

		} else {
			Log.d("result.equals", "-111");
			albumsList = null;
		}

		return albumsList;
	}

	/**
	 * get album details
	 */
	public AlbumDetails getAlbumDetails(String content_partner, String id)
			throws Exception {

		// No paging parameters are sent; the reply is a single album object, not an array.
		String result = getJSONData("http://203.0.113.10/index.php/albums/getAlbumDetails/"
				+ content_partner + "/" + id);
		AlbumDetails albumDetails = null;

		if (result != null && !result.equals("-111")) {

			albumDetails = new AlbumDetails();

			JSONObject jObject = new JSONObject(result);

			albumDetails.setId(jObject.getJSONObject("@attributes").getString(
					"id"));
			albumDetails.setTitle(jObject.getString("title"));
			albumDetails.setReleaseDate(jObject.getString("releaseDate"));
			albumDetails.setDisplayImage(jObject.getString("displayimage"));
			albumDetails.setShortDescription(jObject
					.getString("shortDescription"));
			albumDetails.setLongDescription(jObject.getString("longDescription"));
			albumDetails.setContent_partner(jObject.getString("content_partner"));

			// Requires "roles" to be an object that holds a "role" array, or the parse throws.
			// Only each role's performers are copied here; the role's own title attribute is not
			// read.
			JSONArray jarray = jObject.getJSONObject("roles").getJSONArray(
					"role");
			if (jarray != null && jarray.length() > 0) {

				Role[] role = new Role[jarray.length()];
				for (int i = 0; i < jarray.length(); i++) {

					JSONObject jObj = jarray.getJSONObject(i);
					role[i] = new Role();

					JSONArray perfBy = jObj.getJSONArray("performedBy");
					// A role with an empty performer array keeps its default, since setPerfomedBy
					// is never called for it.
					if (perfBy != null && perfBy.length() > 0) {

						PerformedBy[] perfomedBy = new PerformedBy[perfBy
								.length()];
						for (int a = 0; a < perfBy.length(); a++) {

							JSONObject jo = perfBy.getJSONObject(a);
							perfomedBy[a] = new PerformedBy();

							perfomedBy[a].setId(jo.getJSONObject("@attributes")
									.getString("id"));
							perfomedBy[a].setTitle(jo.getString("title"));
						}

						role[i].setPerfomedBy(perfomedBy);

					}

				}
				albumDetails.setRoles(role);

			}

		} else {
			Log.d("result.equals", "-111");
			albumDetails = null;
		}

		return albumDetails;

	}

	/**
	 * Get Artist Details
	 */
	public ArtistDetails getArtistDetails(String content_partner, String id)
			throws Exception {

		// Parses a single artist object; "albums" and "tracks" are stored through getString as
		// they arrive, without being parsed as arrays.
		String result = getJSONData("http://203.0.113.10/index.php/artists/getArtistDetails/"
				+ content_partner + "/" + id);

		ArtistDetails artistDetails = null;

		if (result != null && !result.equals("-111")) {

			artistDetails = new ArtistDetails();

			JSONObject jObject = new JSONObject(result);
			artistDetails.setId(jObject.getJSONObject("@attributes").getString(
					"id"));
			artistDetails.setTitle(jObject.getString("title"));
			artistDetails.setProfileImage(jObject.getString("profileImage"));

			artistDetails.setShortDescription(jObject
					.getString("shortDescription"));
			artistDetails.setLongDescription(jObject
					.getString("longDescription"));
			artistDetails.setDateOfBirth(jObject.getString("dateOfBirth"));
			artistDetails.setAlbums(jObject.getString("albums"));
			artistDetails.setTracks(jObject.getString("tracks"));

		} else {
			Log.d("result.equals", "-111");
			artistDetails = null;
		}

		return artistDetails;

	}

	/**
	 * get Track list of ALBUM
	 */
	public List<Track> getAlbumTrackList(String cp, String id)
			throws Exception {
		String result = null;
		List<Track> trackList = null;
		// Sends no paging parameters, so every track the server returns for the album is parsed in
		// one pass.
		result = getJSONData("http://203.0.113.10/index.php/albums/getAlbumTracks/"
				+ cp + "/" + id);
		if (result != null && !result.equals("-111")) {

			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.getJSONArray("track");
			if (jArray != null && jArray.length() > 0) {

				trackList = new ArrayList<Track>();
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jsonTrackObj = jArray.getJSONObject(i);
					Track track = new Track();
					track.setId(jsonTrackObj.getJSONObject("@attributes")
							.getString("id"));
					// The order number comes from the "@attributes" object, next to the id, and
					// not from the track body.
					track.setOrderNumber(jsonTrackObj
							.getJSONObject("@attributes").getString(
									"orderNumber"));
					track.setTitle(jsonTrackObj.getString("title"));

					trackList.add(track);
				}

			}

		} else {
			Log.d("result.equals", "-111");
			trackList = null;
		}

		return trackList;
	}

	/**
	 * get track details
	 */
	TrackDetails getTrackDetail(String cp, String id) throws Exception {
		String result = null;
		// Unlike the list methods, this sets no Utils field, and it returns null both when offline
		// and when no request could be made.
		result = getJSONData("http://203.0.113.10/index.php/songs/getSongDetails/"
				+ cp + "/" + id);
		TrackDetails trackDetails = null;

		if (result != null && !result.equals("-111")) {

			trackDetails = new TrackDetails();
			JSONObject jObject = new JSONObject(result);
			trackDetails.setId(jObject.getJSONObject("@attributes").getString(
					"id"));
			trackDetails.setTitle(jObject.getString("title"));
			trackDetails.setDisplayimage(jObject.getString("displayimage"));
			trackDetails.setPreviewURL(jObject.getString("previewURL"));
			trackDetails.setDownloadURL(jObject.getString("downloadURL"));

		} else {
			Log.d("result.equals", "-111");
			trackDetails = null;
		}

		return trackDetails;

	}

	/**
	 * get New Arrivals/HOT picks/Features/All song list
	 */
	public final List<Song> getSongList(H_Menu menu, String cp)
			throws Exception {

		String result = null;
		List<Song> songList = null;
		switch (menu) {
		case NEW_ARRIVALS:
			// Songs are paged with Utils.SONG_START_INDEX as start, but every case reads the page
			// size from Utils.ALBUM_OFFSET.
			result = getJSONData("http://203.0.113.10/index.php/songs/getNewSongs/"
					+ cp
					+ "?start="
					+ Utils.SONG_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case FEATURED:
			result = getJSONData("http://203.0.113.10/index.php/songs/getFeaturedSongs/"
					+ cp
					+ "?start="
					+ Utils.SONG_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case HOT_PICKS:
			result = getJSONData("http://203.0.113.10/index.php/songs/getHotSongs/"
					+ cp
					+ "?start="
					+ Utils.SONG_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case ALL:
			result = getJSONData("http://203.0.113.10/index.php/songs/getAllSongs/"
					+ cp
					+ "?start="
					+ Utils.SONG_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		default:
			break;
		}

		if (result != null && !result.equals("-111")) {

			try {
				JSONObject jObject = new JSONObject(result);
				JSONArray songJSONArray = jObject.getJSONArray("song");
				// Sets the shared song total; the debug log after it is the only place that
				// reports the value.
				Utils.SONG_MAX = jObject.getInt("total_record");
				Log.d("Utils.SONG_MAX ", "Utils.SONG_MAX " + Utils.SONG_MAX);
				if (songJSONArray != null && songJSONArray.length() > 0) {

					songList = new ArrayList<Song>();

					for (int i = 0; i < songJSONArray.length(); i++) {
						JSONObject innerSongJSONObj = songJSONArray
								.getJSONObject(i);
						Song song = new Song();

						// Most text fields are trimmed here, but content_partner further down is
						// stored as received.
						song.setId(innerSongJSONObj
								.getJSONObject("@attributes").getString("id")
								.trim());// @id
						song.setOrder(innerSongJSONObj.getJSONObject(
								"@attributes").getString("order").trim());// @order
						song.setTitle(innerSongJSONObj.getString("title").trim());
						// Writes into song.album directly, so this depends on Song supplying a
						// non-null album object.
						song.album.setId(innerSongJSONObj.getJSONObject("album")
								.getString("id").trim());
						song.album.setTitle(innerSongJSONObj.getJSONObject(
								"album").getString("title").trim());
						song.setDisplayimage(innerSongJSONObj.getString(
								"displayimage").trim());
						song.setDuration(innerSongJSONObj.getString("duration")
								.trim());
						song.setPreviewURL(innerSongJSONObj.getString(
								"previewURL").trim());
						song.setDownloadURL(innerSongJSONObj.getString(
								"downloadURL").trim());

						JSONObject rolesJson = innerSongJSONObj
								.getJSONObject("roles");
						JSONArray rolesArray = rolesJson.getJSONArray("role");

						// song.roles stays at its default when the "role" array is empty; the
						// artist-string step below allows for a null result from getRoles.
						if (rolesArray != null && rolesArray.length() > 0) {
							song.roles = new Role[rolesArray.length()];

							for (int j = 0; j < rolesArray.length(); j++) {

								JSONObject obj = rolesArray.getJSONObject(j);
								song.roles[j] = new Role();
								// Unlike getAlbumDetails, each role's title is taken from its
								// "@attributes" object.
								song.roles[j].setTitle(obj
										.getJSONObject("@attributes").getString(
												"title"));

								JSONArray performedByArray = obj
										.getJSONArray("performedBy");

								if (performedByArray != null
										&& performedByArray.length() > 0) {

									PerformedBy[] performedBy = new PerformedBy[performedByArray
											.length()];
									for (int z = 0; z < performedByArray
											.length(); z++) {

										JSONObject pbJson = performedByArray
												.getJSONObject(z);
										performedBy[z] = new PerformedBy();

										performedBy[z].setId(pbJson
												.getJSONObject("@attributes")
												.getString("id"));
										performedBy[z].setTitle(pbJson
												.getString("title"));

										// Assigns the same array reference on every pass, so once
										// the loop ends the role holds all parsed performers;
										// entries not yet filled on earlier passes are null until
										// then.
										song.roles[j]
												.setPerfomedBy(performedBy);

									}

								}

							}

						}

						// join the distinct performer names into one artist string
						Role[] roles = song.getRoles();
						if (roles != null && roles.length > 0) {

							// The set merges duplicate performer names across roles, so a singer
							// listed under two roles is named once. Example: roles with performers
							// [A, B] and [A] give the set {A, B}.
							HashSet<String> hset = new HashSet<String>();
							String str = "";

							for (int a = 0; a < roles.length; a++) {

								PerformedBy[] array = roles[a]
										.getPerfomedBy();

								// The null test skips roles that never got a performer array, for
								// example roles whose "performedBy" array was empty.
								for (int b = 0; array != null && b < array.length; b++)
									hset.add(array[b].getTitle());

							}

							if (!(hset.size() == 0)) {

								// The order of names follows HashSet iteration, not the JSON
								// order, so {A, B} may come out as "B, A".
								String[] array = new String[hset.size()];
								hset.toArray(array);

								// Puts ", " after every name except the last. Example: three names
								// X, Y, Z give "X, Y, Z"; one name gives just that name.
								for (int j = 0; j < array.length; j++)
									str += array[j]
											+ (j != array.length - 1 ? ", "
													: "");

							}
							// If there were roles but no performer names, the artist string is set
							// to "".
							song.setArtistString(str);

						}
						song.setContent_partner(innerSongJSONObj
								.getString("content_partner"));

						songList.add(song);
					}

					// Returns as soon as the list is built; the method falls through to the final
					// return with null only when the "song" array is empty.
					return songList;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d("ex.msg in getsonglist", "" + ex.getMessage());
				// Rethrows after logging, so the caller still sees the JSON or parsing failure;
				// the catch does not swallow it.
				throw ex;

			}

		} else {

			Log.d("result.equals", "-111");

			songList = null;
		}
		return songList;
	}

	/**
	 * get New Arrivals/HOT picks/Features/All artist list
	 */
	public final List<Artist> getArtistList(H_Menu menu, String cp)
			throws Exception {

		String result = null;
		List<Artist> artistList = null;

		switch (menu) {
		case NEW_ARRIVALS:
			// Artist pages take their start from Utils.ARTIST_START_INDEX, while the page size is
			// again Utils.ALBUM_OFFSET.
			result = getJSONData("http://203.0.113.10/index.php/artists/getNewArtists/"
					+ cp
					+ "?start="
					+ Utils.ARTIST_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case FEATURED:
			result = getJSONData("http://203.0.113.10/index.php/artists/getFeaturedArtists/"
					+ cp
					+ "?start="
					+ Utils.ARTIST_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case HOT_PICKS:
			result = getJSONData("http://203.0.113.10/index.php/artists/getHotArtists/"
					+ cp
					+ "?start="
					+ Utils.ARTIST_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;
		case ALL:
			result = getJSONData("http://203.0.113.10/index.php/artists/getAllArtists/"
					+ cp
					+ "?start="
					+ Utils.ARTIST_START_INDEX
					+ "&offset="
					+ Utils.ALBUM_OFFSET);
			break;

		default:
			break;
		}

		if (result != null && !result.equals("-111")) {
			try {
				JSONObject jObject = new JSONObject(result);

				JSONArray artistJSONArray = jObject.getJSONArray("artist");

				Utils.ARTIST_MAX = jObject.getInt("total_record");

				if (artistJSONArray != null && artistJSONArray.length() > 0) {

					artistList = new ArrayList<Artist>();

					for (int i = 0; i < artistJSONArray.length(); i++) {

						JSONObject artistJSONObj = artistJSONArray
								.getJSONObject(i);
						Artist artist = new Artist();
						// Artist objects carry "id" at top level, not inside "@attributes" as in
						// the album and song replies.
						artist.setId(artistJSONObj.getString("id"));

						artist.setName(artistJSONObj.getString("name"));
						artist.setDisplayImage(artistJSONObj
								.getString("displayImage"));
						artist.setArtistalbum(artistJSONObj
								.getString("artistalbum"));
						artist.setTrack(artistJSONObj.getString("track"));
						artist.setContent_partner(artistJSONObj
								.getString("content_partner"));
						artistList.add(artist);
					}

					// As in getSongList, the early return means the trailing return yields null
					// only for an empty array or when offline.
					return artistList;

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("ex.msg in getsonglist", "" + e.getMessage());
				throw e;

			}

		} else {

			Log.d("result.equals", "-111");

			artistList = null;
		}
		return artistList;
	}

	/**
	 * get ALL artist album list
	 */
	public final List<Albums> getArtistAlbumList(String content_partner,
			String id) throws Exception {

		List<Albums> artistAlbumsList = null;
		String result = getJSONData("http://203.0.113.10/index.php/artists/getArtistAlbums/"
				+ content_partner + "/" + id);

		if (result != null && !result.equals("-111")) {
			JSONObject jObject = new JSONObject(result);

			// The paging figures come from the reply, not from the request, which sends no start
			// or size. Example: startIndex "20", length "10" and max "57" set the three Utils
			// fields to 20, 10 and 57.
			JSONObject attributes = jObject.getJSONObject("@attributes");

			String startIndex = attributes.getString("startIndex");
			// An empty string leaves the previous Utils value in place. A non-numeric value makes
			// Integer.parseInt throw NumberFormatException, and a missing key makes getString
			// throw.
			if (startIndex != null && !startIndex.equals("")) {
				Utils.ARTIST_ALBUM_START_INDEX = Integer.parseInt(startIndex);
			}

			String length = attributes.getString("length");
			if (length != null && !length.equals("")) {
				Utils.ARTIST_ALBUM_ARRAY_LENGTH = Integer.parseInt(length);
			}
			String max = attributes.getString("max");
			if (max != null && !max.equals("")) {
				Utils.ARTIST_ALBUM_MAX = Integer.parseInt(max);
			}

			JSONArray albumJSONArray = jObject.getJSONArray("album");

			if (albumJSONArray != null && albumJSONArray.length() > 0) {

				artistAlbumsList = new ArrayList<Albums>();

				for (int i = 0; i < albumJSONArray.length(); i++) {

					JSONObject innerAlbumJSONObj = albumJSONArray
							.getJSONObject(i);

					String albumId = innerAlbumJSONObj
							.getJSONObject("@attributes").getString("id");

					// Same id filter as in getAlbumList, but content_partner is not copied into
					// these Albums objects.
					if (albumId != null && !albumId.equals("")) {
						Albums albums = new Albums();

						albums.setId(albumId);
						albums.setOrder(innerAlbumJSONObj.getJSONObject(
								"@attributes").getString("order"));

						albums.setTitle(innerAlbumJSONObj.getString("title"));
						albums.setReleaseDate(innerAlbumJSONObj
								.getString("releaseDate"));
						albums.setDisplayImage(innerAlbumJSONObj
								.getString("displayimage"));

						artistAlbumsList.add(albums);
					}

				}

			}
		} else {
			Log.d("result.equals", "-111");

			artistAlbumsList = null;
		}

		return artistAlbumsList;
	}

	/**
	 * get ALL artist song list
	 **/
	public final List<ArtistSongs> getArtistSongList(String content_partner,
			String id) throws Exception {
		List<ArtistSongs> songList = null;

		String result = getJSONData("http://203.0.113.10/index.php/artists/getArtistSongs/"
				+ content_partner + "/" + id);

		if (result != null && !result.equals("-111")) {

			try {
				JSONObject jObject = new JSONObject(result);

				// Follows the same paging rules as getArtistAlbumList but writes the
				// ARTIST_SONGS_* fields, so artist album and song paging are kept apart.
				JSONObject attributes = jObject.getJSONObject("@attributes");
				String startIndex = attributes.getString("startIndex");
				if (startIndex != null && !startIndex.equals("")) {
					Utils.ARTIST_SONGS_START_INDEX = Integer.parseInt(startIndex);
				}

				String length = attributes.getString("length");
				if (length != null && !length.equals("")) {
					Utils.ARTIST_SONGS_ARRAY_LENGTH = Integer.parseInt(length);
				}
				String max = attributes.getString("max");
				if (max != null && !max.equals("")) {
					Utils.ARTIST_SONGS_MAX = Integer.parseInt(max);
				}

				JSONArray songJSONArray = jObject.getJSONArray("song");
				if (songJSONArray != null && songJSONArray.length() > 0) {
					songList = new ArrayList<ArtistSongs>();
					for (int i = 0; i < songJSONArray.length(); i++) {
						JSONObject innerSongJSONObj = songJSONArray
								.getJSONObject(i);

						ArtistSongs song = new ArtistSongs();

						song.setId(innerSongJSONObj.getJSONObject(
								"@attributes").getString("id"));
						song.setOrder(innerSongJSONObj.getJSONObject(
								"@attributes").getString("order"));
						song.setTitle(innerSongJSONObj.getString("title"));

						// Stores the album id and name as plain fields of ArtistSongs rather than
						// through a nested album object.
						song.setAlbumId(innerSongJSONObj.getJSONObject("album")
								.getString("id"));
						song.setAlbumName(innerSongJSONObj.getJSONObject(
								"album").getString("title"));
						// Only these four fields are trimmed; id, order, title and the album
						// fields are stored as received.
						song.setDisplayimage(innerSongJSONObj.getString(
								"displayimage").trim());
						song.setDuration(innerSongJSONObj.getString("duration")
								.trim());
						song.setPreviewURL(innerSongJSONObj.getString(
								"previewURL").trim());
						song.setDownloadURL(innerSongJSONObj.getString(
								"downloadURL").trim());

						JSONObject rolesJson = innerSongJSONObj
								.getJSONObject("roles");
						JSONArray rolesArray = rolesJson.getJSONArray("role");

						if (rolesArray != null && rolesArray.length() > 0) {
							song.roles = new Role[rolesArray.length()];

							for (int j = 0; j < rolesArray.length(); j++) {

								JSONObject obj = rolesArray.getJSONObject(j);
								song.roles[j] = new Role();
								song.roles[j].setTitle(obj
										.getJSONObject("@attributes").getString(
												"title"));

								JSONArray performedByArray = obj
										.getJSONArray("performedBy");

								if (performedByArray != null
										&& performedByArray.length() > 0) {
									PerformedBy[] performedBy = new PerformedBy[performedByArray
											.length()];
									for (int z = 0; z < performedByArray
											.length(); z++) {
										JSONObject pbJson = performedByArray
												.getJSONObject(z);
										performedBy[z] = new PerformedBy();
										performedBy[z].setId(pbJson
												.getJSONObject("@attributes")
												.getString("id"));
										performedBy[z].setTitle(pbJson
												.getString("title"));
										// As in getSongList, the same array is assigned on every
										// pass and is complete after the last one.
										song.roles[j]
												.setPerfomedBy(performedBy);
									}

								}

							}

						}

						songList.add(song);
					}

					return songList;

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("ex.msg in getsonglist", "" + e.getMessage());
				throw e;
			}

		} else {
			Log.d("result.equals", "-111");
			songList = null;
		}

		return songList;

	}

	/**
	 * get SEARCHED list
	 */
	public final List<Song> getSearchList(String searchkeyword) throws Exception {
		List<Song> songList = null;

		// The one encoded keyword is sent as all four query values. Example: "a b" becomes "a+b",
		// because URLEncoder turns spaces into '+'.
		String encoedurl = URLEncoder.encode(searchkeyword);
		String result = getJSONData("http://203.0.113.10/index.php/getsearchresults?SongLabel="
				+ encoedurl
				+ "&AlbumName="
				+ encoedurl
				+ "&SingerName="
				+ encoedurl + "&MusicDirectorName=" + encoedurl);

		// Search reports no connection by throwing rather than returning null, so callers must
		// catch it.
		if (result != null && result.equals("-111")) {

			Log.d("result.equals", "-111");

			throw new Exception("Internet Connection is not available");

		} else if (result != null && !result.equals("")) {

			JSONObject jObject = new JSONObject(result);

			// The array key is "songs" here, where the paged song list uses "song".
			JSONArray songJSONArray = jObject.getJSONArray("songs");

			if (songJSONArray != null && songJSONArray.length() > 0) {

				songList = new ArrayList<Song>();

				for (int i = 0; i < songJSONArray.length(); i++) {

					JSONObject innerSongJSONObj = songJSONArray
							.getJSONObject(i);

					Song song = new Song();
					song.setId(innerSongJSONObj.getJSONObject("@attributes")
							.getString("id").trim());// @id

					song.setOrder(innerSongJSONObj.getJSONObject("@attributes")
							.getString("order"));// @order

					song.setTitle(innerSongJSONObj.getString("title"));
					song.album.setId(innerSongJSONObj.getJSONObject("album")
							.getString("id"));
					song.album.setTitle(innerSongJSONObj.getJSONObject("album")
							.getString("title"));
					song.setDisplayimage(innerSongJSONObj
							.getString("displayimage"));

					// Unlike getSongList, none of these values except the id is trimmed, and no
					// artist string is built.
					song.setDuration(innerSongJSONObj.getString("duration"));// Duration

					song.setPreviewURL(innerSongJSONObj.getString("previewURL"));
					song.setDownloadURL(innerSongJSONObj
							.getString("downloadURL"));
					song.setDownloadURL(innerSongJSONObj
							.getString("downloadURL"));
					song.setContent_partner(innerSongJSONObj
							.getString("content_partner"));

					JSONObject rolesJson = innerSongJSONObj
							.getJSONObject("roles");
					JSONArray rolesArray = rolesJson.getJSONArray("role");

					if (rolesArray != null && rolesArray.length() > 0) {
						song.roles = new Role[rolesArray.length()];

						for (int j = 0; j < rolesArray.length(); j++) {

							JSONObject obj = rolesArray.getJSONObject(j);
							song.roles[j] = new Role();
							song.roles[j].setTitle(obj.getJSONObject(
									"@attributes").getString("title"));

							JSONArray performedByArray = null;

							// The performer key is lowercase "performedby" in search results,
							// where the other song replies use "performedBy".
							if (obj.getJSONArray("performedby") != null) {

								performedByArray = obj
										.getJSONArray("performedby");
							}

							if (performedByArray != null
									&& performedByArray.length() > 0) {
								PerformedBy[] performedBy = new PerformedBy[performedByArray
										.length()];
								for (int z = 0; z < performedByArray.length(); z++) {
									JSONObject pbJson = performedByArray
											.getJSONObject(z);
									performedBy[z] = new PerformedBy();
									performedBy[z].setId(pbJson
											.getJSONObject("@attributes")
											.getString("id"));
									performedBy[z].setTitle(pbJson
											.getString("title"));
									song.roles[j].setPerfomedBy(performedBy);
								}

							}

						}

					}

					songList.add(song);
				}

				// Returns the filled list; the final return gives null only when the "songs" array
				// is empty.
				return songList;
			}
		} else {

			throw new Exception("Error in getting data");

		}

		return songList;
	}

	/**
	 * GET CATEGORY LIST FROM SERVER
	 * 
	 */
	List<Category> getCategoryList() throws Exception {

		List<Category> categoryList = null;
		String result = getJSONData("http://203.0.113.10/index.php/getcategories");

		// No null check is needed, since getJSONData always returns a string; an empty body passes
		// to the JSONObject constructor and throws.
		if (result.equals("-111")) {
			Log.d("result.equals", "-111");
			categoryList = null;
		} else {

			JSONObject jObject = new JSONObject(result);

			JSONArray jArray = jObject.getJSONArray("category");
			if (jArray != null && jArray.length() > 0) {

				categoryList = new ArrayList<Category>();

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jObj = jArray.getJSONObject(i);
					Category cat = new Category();
					// Both the id and the name are read from "@attributes" and trimmed, so a
					// category must have both attributes or the parse throws.
					cat.setId(jObj.getJSONObject("@attributes").getString("id")
							.trim());
					cat.setName(jObj.getJSONObject("@attributes").getString(
							"name").trim());

					categoryList.add(cat);

				}

			}

		}

		return categoryList;

	}

	/**
	 * fetch data from webservice; returns "-111" when not connected
	 * 
	 * @param url
	 * @throws Exception
	 */
	public String getJSONData(String url) throws Exception {
		url = url.replace("http://203.0.113.10", Utils.SERVER);
		Log.d("url ", "url" + url);

		String result = "";

		// When the flag is false no request is made and "-111" is returned; the callers test for
		// that exact string.
		if (!Utils.isConnected)
			result = "-111";

		else {

			// A new client is created for each call and its connection manager is shut down in the
			// finally block, so no connection is reused between calls.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				// The HTTP status is not checked, so the body of an error response is returned
				// like any other and is left to the JSON parsers.
				HttpResponse httpResponse = httpClient.execute(httpGet);

				HttpEntity httpEntity = httpResponse.getEntity();
				// Without an entity the result stays "", which callers treat differently: most
				// pass it to the JSON parser, and getSearchList throws.
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					result = convertStreamToString(inputStream);
					inputStream.close();
					httpGet.abort();

				}
			} finally {
				// Closes the client's connection, also when the request or the read fails.
				httpClient.getConnectionManager().shutdown();
			}

		}

		return result;

	}

	/**
	 * convert stream to string
	 * 
	 * @param is
	 * @throws Exception
	 */
	private String convertStreamToString(InputStream is) throws Exception {

		// The reader uses the platform default charset and reads line by line, so line breaks are
		// normalised. Example: "a\r\nb" comes back as "a\nb\n", with a newline after the last line
		// as well.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}

		// Closes the stream and then the reader, so the caller gets the full text and must not
		// read from the stream again.
		is.close();
		reader.close();
		return sb.toString();
	}

}
