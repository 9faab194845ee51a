/*
 * Builds '#'-separated request strings for a server protocol and turns its responses into
 * ItemGroup arrays for a MapController. Most builders start with a four-letter request token and a
 * version field, then a header from formatHeader carrying the shared sequence counter and two
 * state bytes from MapView2. Seven of the ten builders advance sequence, so the order of calls
 * decides which number each request gets. Incoming bytes enter through onMessage, which passes a
 * DelimitedReader to parseResponse. That method tries the login layout, steps past RSSE and RSAP
 * notices, then dispatches on the response token through responseCodes. Every parser reads fields
 * strictly in order, and several also write into application-wide objects reached through
 * MainScreenManager.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public final class LlpManager
{
	/**
	 * Receives every parsed event array from onMessage and every batch message pushed by
	 * sendBatches.
	 */
	private MapController listener;
	/**
	 * Response token to Integer code, filled once by initCodeTable; parseResponse switches on
	 * these codes, and the lookup is case-sensitive.
	 */
	private Hashtable responseCodes;	
	/**
	 * Appended to each registration string; parseLoginResponse replaces it when the login layout's
	 * second flag field is 1.
	 */
	public String authCode = "999";	
	/**
	 * Next number written into a request header; it starts at 1 and grows by one for each finished
	 * request and for each position record in sendBatches.
	 */
	private int sequence = 1;
	/**
	 * Count stored by parsePoiResponse and later reused by parseInfoList, which reads it after
	 * parsePoiResponse has set it for the same response.
	 */
	private int routeCount = 0;
	
	public LlpManager(MapController listener)
	{
		this.listener = listener;
		// The table must be filled before any message arrives, since parseResponse looks up every
		// non-notice token in it.
		initCodeTable();		
	}
	
	/**
	 * The listener gets a call for each message whatever the status. Only status 200 is parsed,
	 * and any other status delivers null to processEvents.
	 */
	public final void onMessage (byte[] data, int status, int socketNumber)
	{	
		ItemGroup[] eventData = null;
		if ( status == 200 )
		{
			try
			{
				DelimitedReader r = new DelimitedReader (data);
				// The payload's first field is dropped before any parser runs, so every parser
				// sees the reader positioned just after it.
				r.skipFields (1);	
				eventData = parseResponse(r,socketNumber);
			}
			catch(Exception ex)
			{
				Log.logException(this, "handle response", ex);
			}
		}
		
		// eventData is still null here when the status was not 200, or when building the reader or
		// parsing threw before a value was assigned.
		listener.processEvents(eventData, socketNumber);		
	} 
	
	/**
	 * Builds an "RQGO" request. The fixedHeading setting goes into the header's second field, and
	 * offset, SUBKIND and socketNumber go into fixed slots. The contact's own data comes last,
	 * serialized with false.
	 */
	public final EncodedName buildGoRequest(Contact entry,int SUBKIND,int socketNumber,int offset)
	{
		StringBuffer x = new StringBuffer();

		String distance = MainScreenManager.getInstance().app.settings.fixedHeading;
	
		x.append("RQGO");
		x.append("#");
		x.append("1");
		x.append("#");

		// The header uses the current sequence; the increment below happens only after the whole
		// string is built.
		x.append(formatHeader(sequence,distance,"",(byte) MapView2.currentState ,(byte) MapView2.initialState) );
		x.append("0");
		x.append("#");
		x.append(offset);
		x.append("#");
		x.append("0");
		x.append("#");
		x.append(SUBKIND);
		x.append("#");
		x.append(socketNumber);
		x.append("#");
		x.append("");
		x.append("#");
		x.append("");
		x.append("#");
		x.append("2");
		x.append("#");
		x.append(entry.serializeData(false));
		
		sequence++;
		EncodedName request =  new EncodedName(x.toString());
		
		return request;	
	}	
	
	/**
	 * Sends every eligible item in "RQMA" messages of at most batchSize records. An item is
	 * eligible when it is non-null, flagged, locked and of kind 0, and lower priority values go
	 * out first. The method returns the number of records sent, and each record consumes one
	 * sequence number.
	 */
	public final int sendBatches(MapObject[] filteredItems,int batchSize)
	{
		StringBuffer x = new StringBuffer();
		
		int added = 0;
		
		x.append("#");
		
		int totalInserts = 0;
		int eligible = 0;
		
		// priority thresholds, one pass each
		int[] codes = new int[]{1,5,9,13,17,50};
		
		// The eligible count is needed up front, because the send loop treats "all eligible sent"
		// as the signal to flush a partial batch and stop.
		for ( int i = 0; i < filteredItems.length; i++)
		{
			if ( filteredItems[i] != null)
			{		
				if ( filteredItems[i].flagged && filteredItems[i].locked && filteredItems[i].kind == 0)
				{
					eligible++;
				}
			}
		}
		
		// everything fits in one batch, so send it all in the first pass
		if ( eligible <= batchSize )
			codes[0] = 100;
		
		// index is the next free slot in ms, and ms keeps the ids of the records in the current
		// batch in send order.
		int index = 0;
		long[] ms = new long[batchSize];
		
		for ( int i = 0; i < codes.length; i++)
		{
			for ( int j = 0; j < filteredItems.length; j++)
			{
				if ( filteredItems[j] != null)
				{		
					if ( filteredItems[j].flagged && filteredItems[j].locked && filteredItems[j].kind == 0)
					{
						// Each pass lowers the bar in rising steps. With thresholds 1, 5, 9 and so
						// on, an item of priority 7 is taken in the third pass, and setting its
						// kind to 1 keeps later passes from taking it again.
						if ( filteredItems[j].priority <= codes[i])
						{
							x.append(buildPositionRecord(filteredItems[j],sequence));			
							filteredItems[j].kind = 1;
							sequence++;
							added++;
							totalInserts++;
							ms[index] = filteredItems[j].id;
							index++;
						}
					}
				}
				
				// A message goes out when the batch is full or the last eligible item has just
				// been added. For example, 5 eligible items with batchSize 2 give messages of 2, 2
				// and 1 records, and 0 eligible items send nothing and return 0.
				if ( added == batchSize || ( eligible == totalInserts && added > 0 ) )
				{
					// x begins with "#", so these two inserts produce "RQMA#<count>#" followed by
					// the records, each of which already ends in '#'.
					x.insert(0, added);
					x.insert(0, "RQMA#");
					x.append("#");
					x.append("#");
					x.append("#");
					x.append("#");
					x.append("#");
					
					EncodedName y = new EncodedName(x.toString());
					// The id array travels with the message, so the listener can tell which items
					// were in it.
					y.values = ms;	
					
					listener.sendMessage(y);
					// The buffer is reset to the lone leading "#", and ms is replaced rather than
					// cleared, so the array already handed to the sent message is not reused.
					x.setLength(0);
					x.append("#");
					added = 0;
					index = 0;
					ms = new long[batchSize];
				}
				
				// Only the inner loop breaks here; each later pass meets the same condition on its
				// first item and breaks at once.
				if ( eligible == totalInserts )
					break;
			}
		}
		return totalInserts;
	}
	
	/**
	 * Builds an "RQII" route request. SUBKIND 7, 8 and 9 use the cursor's pendingRoute, with field
	 * 22 as seed and offset 0; all other values use firstRoute with the cursor's own id, offset
	 * and limit. The limit is 1 for 7 and 8, and DeviceVersion.getDeviceY() minus one for 9.
	 */
	public final EncodedName buildRouteRequest(ListCursor cursor, int SUBKIND,int socketNumber)
	{
		Contact entry = null;
		String seed = "";
		int offset = 0;
		int limit = 1;

		StringBuffer x = new StringBuffer();
		
		if ( SUBKIND == 7 || SUBKIND == 8 || SUBKIND == 9 )
		{
			entry = cursor.pendingRoute;
			seed = entry.getField(22);		
			offset = 0;
			
			if ( SUBKIND == 9 )
			{
				limit = DeviceVersion.getDeviceY()-1;
			}
		}
		else
		{		
			entry = cursor.firstRoute;
			seed = String.valueOf(cursor.id);		
			offset = cursor.offset;
			limit = cursor.limit;
		}
		
		// buildHeader reads sequence without changing it; this method increments it once at the
		// end.
		x.append(buildHeader(seed,offset,limit,socketNumber));	
		
		x.append("1");
		x.append("#");
		x.append("0");
		x.append("#");
		x.append("");
		x.append("#");
		x.append("");
		x.append("#");
		
		x.append("1");
		x.append("#");	
		
		// The middle section depends on SUBKIND. Values 2, 6 and 7 write the entry's location
		// inline, 3 writes the data serialized with false, and 8 and 9 write it serialized with
		// true. Any other value adds nothing here.
		switch (SUBKIND)
		{
			case 2 :
			case 6 :
			case 7 :	
				x.append("1");
				// Field 11 is appended straight after "1" in the same field, so a field value "ab"
				// yields "1ab#", and a blank value yields "1#".
				if ( TextUtils.isBlank(entry.getField(11)) == false)			
					x.append(entry.getField(11));
				x.append("#");
				x.append("1");
				x.append("#");	
				x.append((byte) MapView2.initialState);
				x.append("#");
				x.append((byte) MapView2.currentState);
				x.append("#");	
				
				x.append("");
				x.append("#");	
				x.append("");
				x.append("#");		
				x.append(entry.location.easting); 
				x.append("#");	
				x.append(entry.location.northing); 
				x.append("#");	
				x.append(entry.location.getZone());
				x.append("#");
	
				// Hemisphere flag: 0 when the location is southern, 1 otherwise.
				if ( entry.location.isSouthern() )
				{
					x.append("0");
					x.append("#");	
				}
				else
				{
					x.append("1");
					x.append("#");
				}
				
			break;
			case 3 :				
			
				x.append("2");
				x.append("#");
				
				// This changes the caller's entry: when field 3 is non-empty, field 13 is cleared
				// before serialization and stays cleared afterward.
				if ( entry.getField(3).length() > 0 )
				{
					entry.setField(13,""); 
				}
				
				x.append(entry.serializeData(false));				
				
			break;
			
			case 8 :
			case 9 :			
				{
					x.append("2");
					x.append("#");
					x.append(entry.serializeData(true));					
				}
			break;
			
			default:
				break;
		}
		
		x.append("0");
		x.append("#");
		x.append("1");
		x.append("#");	
		
		// Fields 14 to 17 are sent only when field 14 is not blank, behind a presence flag of 1;
		// otherwise the single flag 0 takes their place.
		if ( TextUtils.isBlank(entry.getField(14)) == false)
		{
			x.append("1");
			x.append("#");		
			x.append(entry.getField(14));
			
			x.append("#");	
			x.append(entry.getField(15));
			x.append("#");	
			x.append(entry.getField(16));
			x.append("#");	
			x.append(entry.getField(17));
			x.append("#");			
		}
		else
		{
			x.append("0");
			x.append("#");		
		}
		
		// SUBKIND 6 and 7 send fixed labels, and every other value sends the entry's field 12.
		if (SUBKIND == 6)
			x.append("MOS");
		else if (SUBKIND == 7)
			x.append("SYNOP");
		else	
			x.append(entry.getField(12));
			
		x.append("#");			
		x.append("");
		x.append("#");	
		x.append("");
		x.append("#");	
		x.append("");
		x.append("#");	
		
		sequence++;

		EncodedName request =  new EncodedName(x.toString());
		
		return request;
	}	
	
	/**
	 * Shared prefix for "RQII" requests: the token, version 1, a formatHeader block seeded with
	 * seed, the mode parameter, a 0, then offset and limit. It leaves sequence alone, so the
	 * caller must increment it after finishing the request.
	 */
	private StringBuffer buildHeader(String seed,int offset, int limit,int shiftUnitMode)
	{
		StringBuffer x = new StringBuffer();

		x.append("RQII");
		x.append("#");
		x.append("1");
		x.append("#");
		
		x.append(	formatHeader(sequence,seed,"",(byte) MapView2.currentState,(byte) MapView2.initialState)	);
		x.append(shiftUnitMode);
		x.append("#");
		x.append("0");
		x.append("#");
		
		x.append(offset);
		x.append("#");
		x.append(limit);
		x.append("#");
		
		return x;
	}
	
	/**
	 * Builds a one-item "RQII" request (offset 0, limit 1) for a PlaceEntry, using field 22 as
	 * seed and the entry's data serialized with false. Field 21 is sent near the end.
	 */
	public final EncodedName buildItemRequest(PlaceEntry query, int xUnitMode)
	{
		int offset = 0;
		int limit = 1;	

		StringBuffer x = buildHeader(query.getField(22),offset,limit,xUnitMode);
		
		x.append("1");
		x.append("#");

		x.append("0");
		x.append("#");
		x.append("");
		x.append("#");
		x.append("");
		x.append("#");

		x.append("1");
		x.append("#");

		x.append("2");
		x.append("#");
		x.append(query.serializeData(false));
		x.append("0");
		x.append("#");
		x.append("1");
		x.append("#");	
		x.append("1");
		x.append("#");	
		x.append("");
		x.append("#");		
		x.append("");
		x.append("#");			
		x.append("");
		x.append("#");	
		
		// A blank field 17 is sent as the literal 0, so that slot is never empty.
		if ( TextUtils.isBlank(query.getField(17)) == true)
		{
			x.append(0);	
		}
		else
		{
			x.append(query.getField(17));
		}
		
		x.append("#");	
		x.append(12);
		x.append("#");	
		x.append("");
		
		x.append("#");
		x.append(query.getField(21));		
		
		x.append("#");
		x.append("2");
		x.append("#");
	
		sequence++;
		EncodedName request =  new EncodedName(x.toString());
		
		return request;
	}	
	
	/**
	 * Builds an "RQII" information request. A nonzero xCommand only changes the version field from
	 * 1 to 2; the rest of the layout is the same, with the output code and text after four fixed
	 * values.
	 */
	public final EncodedName buildInfoRequest(String seed, String xOutputCode, String xOutputText, int xCommand)
	{
		StringBuffer x = new StringBuffer();
		
		if ( xCommand != 0 )
		{
			x.append("RQII");	
			x.append("#");
			x.append("2");
			x.append("#");
			
			x.append(formatHeader(sequence,seed,"",(byte) MapView2.currentState,(byte) MapView2.initialState ));
			x.append("0");
			x.append("#");
			x.append("0");
			x.append("#");	
		}
		else
		{
			x.append("RQII");	
			x.append("#");
			x.append("1");
			x.append("#");
			
			x.append(formatHeader(sequence,seed,"",(byte) MapView2.currentState,(byte) MapView2.initialState ));
			x.append("0");
			x.append("#");
			x.append("0");
			x.append("#");	
		}
		x.append("-1");
		x.append("#");		
		x.append("-1");
		x.append("#");
		x.append("0");
		x.append("#");			
		x.append("0");
		x.append("#");	
		x.append(xOutputCode);
		x.append("#");	
		x.append(xOutputText);
		x.append("#");	
		x.append("");
		x.append("#");	
		x.append("");
		x.append("#");	
		x.append("");
		x.append("#");	
		
		sequence++;
		EncodedName request =  new EncodedName(x.toString());
		
		return request;
	}	
	
	/**
	 * Builds "RQRS#<n>#" followed by one code#value pair per report code, where each value is
	 * fetched from reportValueTable by an Integer key. A code with no table entry gets the text
	 * null, because StringBuffer appends null objects that way.
	 */
	public final EncodedName buildReportRequest(int[] reportCodes, Hashtable reportValueTable)
	{
		StringBuffer x = new StringBuffer();
		x.append("RQRS");
		x.append("#");
		x.append(reportCodes.length);
		x.append("#");
		
		UserSettings settings =  MainScreenManager.getInstance().app.settings;
		
		for(int i=0; i < reportCodes.length; i++)
		{	
			x.append(reportCodes[i]);
			x.append("#");
			
			x.append(reportValueTable.get (new Integer (reportCodes[i])));
			
			try
			{
				// Codes 33 and 41 gain "_" plus the settings encoding; code 58 gains "_" plus
				// encodingName, or app.lastMessage when encodingName is blank.
				switch (reportCodes[i])
				{
					case 33:
					case 41:
						x.append ("_").append(settings.getEncoding());
						break;
					
					case 58:
						String encodingName = settings.encodingName;
						
						if ( TextUtils.isBlank(encodingName) )
							encodingName = MainScreenManager.getInstance().app.lastMessage; 
							
						x.append ("_").append(encodingName);
						break;
						
					default:
						break;
				}	
			}
			catch (NoSuchElementException ex)
			{
				// A NoSuchElementException from the settings lookups is printed, and the value is
				// sent without a suffix. The field separator below is still appended, so the
				// layout stays intact.
				ex.printStackTrace();
			}
			
			x.append("#");
		}
		
		sequence++;
		EncodedName request =  new EncodedName(x.toString());
		
		return request;
	}	
	
	/**
	 * Returns a plain String, not an EncodedName, holding two "$$"-framed messages: "RQMR"
	 * registration and "RQAP". It does not advance sequence.
	 */
	public final String buildRegistration()
	{
		StringBuffer x = new StringBuffer();
		UserSettings s = MainScreenManager.getInstance().app.settings;
		
		x.append("$$");
		
		x.append("RQMR#");		
		// clientId and "3.4" share one field with no separator between them.
		x.append(AppConfig.clientId);
		x.append("3.4");
		x.append("#");	
		x.append(s.getEncoding());
		x.append("#");	
		x.append(s.city);
		
		x.append("#");
		x.append(s.userAgent);
		x.append("#");
		
		x.append(s.getPrimaryName());
		x.append("#");
	
		x.append(s.getPrimaryId());
		x.append("#");
	
		x.append("#");
	
		x.append("#");	
		
		// The two client codes and "1" are joined into one field, followed by a separate field
		// holding 1.
		x.append(AppConfig.clientCodeA);
		x.append(AppConfig.clientCodeB);
		x.append("1#");
		x.append("1#");
		
		// This holds "999" until a login response has supplied a new code.
		x.append(authCode);
		x.append("#");
		
		x.append("");
		x.append("#");
		
		x.append(MainScreenManager.getInstance().app.settings.rowCount);
		x.append("#");
		
		x.append("$$");
		
		x.append("RQAP#");
		x.append("1");
		x.append("#");
		
		x.append("2");
		x.append("#");
		
		x.append("$$");
		return x.toString();
	}
	
	/**
	 * Builds the parameter body of an "RQRO" route request. sequence advances here only when
	 * mapitem is non-null. The routeType setting is raised by 3 when the app is online, and
	 * optimize 0 is written as "2", any other value as "3", before optimize itself is written
	 * later.
	 */
	private String buildRouteParams(MapObject mapitem, UtmPosition source, UtmPosition destination, int routeMode, int avoid, int routeCount,  int avoidType, int optimize, int routeType)
	{
		StringBuffer x = new StringBuffer();

		if ( mapitem != null)
			sequence ++;
		
		if ( mapitem != null)
			x.append( mapitem.scale);
		x.append("#");
			
		if ( MainScreenManager.getInstance().app.online)
			x.append((MainScreenManager.getInstance().app.settings.routeType + 3));
		else
			x.append(MainScreenManager.getInstance().app.settings.routeType);
			
		x.append("#");
		if ( optimize == 0 )
			x.append("2");
		else
			x.append("3");
		
		x.append("#");
			
		x.append(MainScreenManager.getInstance().app.settings.tileMode);
		x.append("#");

		x.append(MainScreenManager.getInstance().app.settings.unitSystem);
		x.append("#");
		x.append(3);
		x.append("#");
		// minZoom equal to 1 is sent as 0; any other value is sent as 1.
		x.append((MainScreenManager.getInstance().app.settings.minZoom == 1) ? 0 : 1);
		x.append("#");

		x.append(MainScreenManager.getInstance().app.settings.maxZoom);
		x.append("#");
	
		// The extra trailerFlag field under version "3.33" pairs with parseRouteResponses, which
		// skips 12 fields instead of 11 for the same version.
		if ( AppConfig.versionName.equals("3.33"))
		{
			x.append(MainScreenManager.getInstance().app.settings.trailerFlag);
			x.append("#");
		}
		
		x.append(optimize);
		
		x.append("#");
		x.append(MainScreenManager.getInstance().app.settings.getLegacyVersion());
		x.append("#");
		x.append(-1);
		x.append("#");
		
		x.append("1");
		x.append("#");
		
		x.append(routeType);
		x.append("#");
		
		x.append("1");
		x.append("#");
		x.append(source.serialize((byte) MapView2.currentState,(byte) MapView2.initialState));
		x.append("1");
		x.append("#");
		
		x.append(-1);
		x.append("#");
		
		x.append("1");
		x.append("#");
		x.append(destination.serialize((byte) MapView2.currentState,(byte) MapView2.initialState));
		
		// safe is true exactly when optimize is 0.
		boolean safe = false;
		if ( optimize == 0)
			safe = true;
		
		if ( safe == true)
		{
			x.append("1");
			x.append("#");				
			
			// In safe mode, a nonzero avoidType writes a five-field block that carries routeCount.
			// Otherwise the map item's bounds and position are written, or nothing more when
			// mapitem is null.
			if ( avoidType != 0)
			{
				x.append(1);
				x.append("#");
				x.append(0);
				x.append("#");
				x.append(routeCount);
				x.append("#");
				x.append(avoidType);
				x.append("#");
				x.append(0);
				x.append("#");
			}
			else
			{
				if ( mapitem != null )
				{
					x.append(0);
					x.append("#");
					x.append(1);
					x.append("#");
					x.append(mapitem.boundLeft);
					x.append("#");
					x.append(mapitem.boundTop);
					x.append("#");			
					x.append(mapitem.primary.serialize((byte) MapView2.currentState,(byte) MapView2.initialState));				
				}				
			}
		}
		else
		{
			x.append("0");
			x.append("#");
		}
	
		// Because safe means optimize is 0, at most one of the two avoid segments below is
		// written, and only when avoid is nonzero. The other slot gets "0#".
		if ( avoid != 0 && optimize == 1)
		{
			x.append(buildSegment("1#",routeMode,avoid));
		}
		else
		{
			x.append("0");
			x.append("#");	
		}
			
		if ( avoid != 0 && safe == true)
		{
			x.append(buildSegment("0#",routeMode,avoid));
		}
		else
		{
			x.append("0");
			x.append("#");
		}
		
		return x.toString();
	}
	
	/**
	 * Produces one avoid segment. For example, ("0#", 4, 2) returns "1#0#1##4#2#3#". The
	 * parameters named optimize and avoidType receive the caller's routeMode and avoid.
	 */
	private static String buildSegment(String safe,int optimize, int avoidType)
	{
		StringBuffer x = new StringBuffer();
		
		x.append("1");
		x.append("#");
		x.append(safe);
		x.append("1");
		x.append("#");
		x.append("");
		x.append("#");
		x.append(optimize);
		x.append("#");
		x.append(avoidType);
		x.append("#");
		x.append("3");
		x.append("#");
		
		return x.toString();
	}
	
	/**
	 * Builds an "RQRO" route request with the minDistance setting in the header and routeNumber
	 * after it. Arguments bind to buildRouteParams by position: avoid becomes routeMode,
	 * routeCount becomes avoid, routeOptions becomes routeCount, and units becomes routeType.
	 * mapitem is always null here, so no map-item fields are sent and buildRouteParams does not
	 * advance sequence.
	 */
	public final EncodedName buildNavRequest(UtmPosition from, UtmPosition to, int avoid, int routeCount, int routeNumber, int optimize, int units, int avoidOptions, int routeOptions, int avoidType)
	{	
		MapObject mapitem= null;
		StringBuffer x = new StringBuffer();
		
		String distance = MainScreenManager.getInstance().app.settings.minDistance;		

		x.append("RQRO");
		x.append("#");
		x.append("1");
		x.append("#");
		
		x.append(formatHeader(sequence, distance,"",(byte) MapView2.currentState,(byte) MapView2.initialState));
		x.append(routeNumber);
		
		x.append("#");
		x.append("0");
		x.append("#");
		
		x.append( buildRouteParams(mapitem,from, to, avoid, routeCount, routeOptions, avoidType, optimize, units) );
		
		sequence ++;
		
		EncodedName request =  new EncodedName(x.toString());
		
		return request;	
	}	
	
	/**
	 * Builds one position record for sendBatches, using g as its header number and the pathPrefix
	 * setting as seed. g is also stored in thisMap.extra, the same field that parseRouteEntry
	 * later fills from the first value of each RSMA entry.
	 */
	private String buildPositionRecord(MapObject thisMap, int g)
	{
		StringBuffer x = new StringBuffer();

		int weightMode = 0;
		x.append(formatHeader(g,MainScreenManager.getInstance().app.settings.pathPrefix,"",(byte) MapView2.currentState,(byte) MapView2.initialState ));		
		
		thisMap.extra = g;
		
		x.append("1");
		x.append("#");	
		x.append((byte) MapView2.initialState);
		x.append("#");		
		x.append((byte) MapView2.currentState);
		x.append("#");		
		
		x.append("");
		x.append("#");	
		x.append("");
		x.append("#");	

		int easting = thisMap.primary.easting;
		int northing = thisMap.primary.northing;			

		// keep the easting inside the -180..180 degree range
		if ( MapView2.isZoomed() )
		{	
			// Values are in millionths of a degree, so 190000000 becomes -170000000, and
			// -190000000 becomes 170000000. This happens only while zoomed.
			if ( easting > 180000000 )
				easting = easting - 360000000;
			else if ( easting < -180000000 ) 
				easting = easting + 360000000;	
		}	

		x.append(easting);
		x.append("#");		
		x.append(northing);
		x.append("#");
		x.append(thisMap.primary.getZone());
		x.append("#");
		
		if ( thisMap.primary.isSouthern() )
		{
			x.append("0");
			x.append("#");	
		}
		else
		{
			x.append("1");
			x.append("#");
		}
		x.append(thisMap.boundLeft);
		x.append("#");			
		x.append(thisMap.boundTop);
		x.append("#");	

		x.append(thisMap.startRow);
		x.append("#");	
		x.append(thisMap.startCol);
		x.append("#");	

		int flag = 1;
		int emLimit = 8;
		String MIMEDescription = "";
		// With a nonzero startCol and image support, the record sends flag 0, limit 24 and
		// description "75"; otherwise it sends 1, 8 and an empty field.
		if ( thisMap.startCol != 0 && MainScreenManager.getInstance().app.supportsImages)
		{
			flag = 0; 
			emLimit = 24;
			MIMEDescription = "75";
		}
		
		x.append(flag);
		x.append("#");	
		x.append(emLimit);
		x.append("#");
		
		x.append("");
		x.append("#");
		
		x.append(MIMEDescription);
		x.append("#");	
		
		// The route flag is 1 when zoomed, or when the last result has sections but no markers.
		boolean hasRoute = MapView2.isZoomed() || (MainScreenManager.getInstance().app.lastResult != null && MainScreenManager.getInstance().app.lastResult.sections != null && MainScreenManager.getInstance().app.lastResult.markers == null);
		if ( hasRoute )
			x.append("1");			
		else
			x.append("0");			
			
		x.append("#");	
		
		// The request id is sent only while a cache object exists; otherwise the slot holds 0.
		if ( MainScreenManager.getInstance().app.cache != null)			
			x.append(MainScreenManager.getInstance().app.requestId).append("#");	
		else
			x.append("0").append("#");
			
		x.append("0");
		x.append("#");	
		x.append(weightMode);			
		x.append("#");	
		x.append("FINE");

		x.append("#");
		
		return x.toString();
	}
	
	/**
	 * Turns one response into event groups. A result from parseLoginResponse is returned at once;
	 * otherwise the method reads headers, looping while they are RSSE or RSAP, and dispatches the
	 * first other token through responseCodes. requestId is the socket number given to onMessage.
	 * Codes without a case, and errors caught here, return the one-slot array, whose element may
	 * be null.
	 */
	private ItemGroup[] parseResponse(DelimitedReader response, int requestId)
	{		
		ItemGroup[] eventData = new ItemGroup[1];
		try
		{
			eventData[0] = parseLoginResponse(response);			
			if ( eventData[0] != null )
				return eventData;
			
			String toke = response.readHeader();

			// Notice tokens are matched ignoring case; a notice parser returning null means "keep
			// reading", so the next header is read.
			while ( toke.equalsIgnoreCase("rsse") || toke.equalsIgnoreCase("rsap"))
			{
				if ( toke.equalsIgnoreCase("rsap"))
				{
					eventData[0] = parseStatusCheck(response);

					if ( eventData[0] != null)
						return eventData;
				}
				else
				{
					eventData[0] = parseSseNotice(response);
					if ( eventData[0] != null)
						return eventData;
				}
				toke = response.readHeader();
			}
			// An unknown token makes s null, and the resulting exception is logged by the generic
			// catch below.
			Integer s = (Integer)responseCodes.get(toke);
		
			switch (s.intValue())
			{
				case 3 :
					return parseMultiResponse(response);
					
				case 4 :					
				case 20 :			
					return parseRouteResponses(response);
					
				case 6 :
					eventData[0] = parseAck(response);
					return eventData;
				
				case 7 :
					eventData[0] = parseRouteCheck(response, requestId);
					return eventData;
					
				case 9 :
					// Code 9 splits on the socket number: 26 goes to the list parser, and every
					// other value, 33 included, goes to parsePoiResponse.
					switch ( requestId )
					{
						case 26 :
							eventData[0] = parseListResponse(response);
							return eventData;
						case 33 :
							eventData[0] = parsePoiResponse(response,requestId);
							return eventData;
						default:
							eventData[0] = parsePoiResponse(response,requestId);
							return eventData;
					}
					
				case 10 :
					eventData[0] = parseGroupList(response);
					return eventData;
					
				case 17 :
					return parseErrorList(response);
					
				case 29 :
					eventData[0] = parseLocationList(response);
					return eventData;
					
				default:
					return eventData;
			}
		}
		catch (TokenConversionException ex)
		{
			Log.logException(this, "LLPError Occured", ex);
		}
		catch ( Exception e)
		{
			Log.logException(this, "an Error Occured", e);
		}
		return eventData;
	}	
	
	/**
	 * Sends the notice code straight to the app's processEvents with socket -1, then returns null
	 * so that parseResponse moves on to the next header.
	 */
	private static ItemGroup parseSseNotice (DelimitedReader response) throws TokenConversionException
	{
		response.skipFields(2);
		int id = response.readInt();
		CodedIndex reason  = new CodedIndex(id);	
		MainScreenManager.getInstance().app.processEvents(new ItemGroup[]{ new ItemGroup(6, new ClickableItem[] { reason}, null)}, -1);			
		
		return null;
	}
	
	/**
	 * A leading 0 yields id 0; any other value means the id follows, so fields "1#42" give 42.
	 */
	private static ItemGroup parseAck (DelimitedReader response) throws TokenConversionException
	{
		response.skipFields(2);
		int id = response.readInt() == 0? 0:response.readInt();	
		CodedIndex reason  = new CodedIndex(id);						
		
		return new ItemGroup (6, new ClickableItem[] { reason}, null);
	}
	
	/**
	 * Writes five fields, each ending in '#', so callers append the next field directly. For
	 * example, formatHeader(5, "ab", "", 2, 1) gives "5#ab##2#1#".
	 */
	private static String formatHeader(int g, String intersection,String address,byte state, byte initialState)
	{
		StringBuffer x = new StringBuffer();
		
		x.append(g);
		x.append("#");
		x.append(intersection);
		x.append("#");
		x.append(address);
		x.append("#");
		
		x.append(state);
		x.append("#");
		x.append(initialState);
		x.append("#");
		
		return x.toString();
	}
		
	/**
	 * Returns an error group only when skipFields(2) does not report 2 fields skipped; a null
	 * result lets parseResponse read the next header.
	 */
	private static ItemGroup parseStatusCheck (DelimitedReader response)
	{ 
		if ( response.skipFields(2) != 2 )
		{
			return new ItemGroup(2, null, new RecordEntry(101,-1,""));
		}	
		return null;
	}
	
	/**
	 * Parses one RSMA entry into eventData[close] and always returns 1. A second value of 0 means
	 * a status record follows instead of map data. Otherwise the method reads the position, an
	 * optional tertiary position, row and column, a float scale, a label, and length-prefixed
	 * bytes.
	 */
	private static int parseRouteEntry(DelimitedReader response, ItemGroup[] eventData, int close) throws Exception
	{
		MapObject thisMap = new MapObject();

		thisMap.extra = response.readInt();
		boolean hasAddress = response.readInt() == 0;
		
		RecordEntry s = null;

		if ( hasAddress )
		{	
			s = new RecordEntry(response);
		}
		else
		{
			thisMap.primary.assign( new UtmPosition(response ) );
			// The tertiary position is present only when this flag is 1.
			if ( response.readInt() == 1 )
				thisMap.tertiary = new UtmPosition(response);
			
			response.skipFields(2);
			thisMap.startRow = response.readInt();
			thisMap.startCol = response.readInt();
		
			response.skipFields(1);
			
			response.skipFields(1);
		
			thisMap.scale = Float.parseFloat(response.readString());
			
			response.skipFields(5);
			
			thisMap.label = response.readString();
			// The label is followed by a byte count and exactly that many raw bytes.
			int length = response.readInt();
			thisMap.data = new byte[length];
			thisMap.data  = response.readBytes(length); 
		}
		
		eventData[close] =  new ItemGroup(3,new MapObject[]{thisMap},s);
		return 1;
	}
	
	/**
	 * Reads a count, then for each entry an id and a flag. A flag of 0 means a record follows,
	 * which is read only to keep the reader aligned. Any failure returns group 29 with a (0, 0,
	 * null) record.
	 */
	private static ItemGroup parseLocationList(DelimitedReader response)
	{
		int length = 0;
		
		try
		{									
			length = response.readInt();		
			NullMenuItem[] locations = new NullMenuItem[length];
			
			for (int i = 0; i < length; i++)
			{							
				int id = response.readInt();
				
				boolean hasStuff;
				if ( response.readInt() == 0 )
				{
					hasStuff = false;
					new RecordEntry(response);
				}
				else
				{
					hasStuff = true;
				}
				
				response.skipFields(1);
				response.skipFields(1);

				locations[i] = 	new NullMenuItem(id,hasStuff);		
			}			
			return new ItemGroup(29,0,0,0,locations,null);
		}
		catch (Exception ex)
		{
			return new ItemGroup(29,null,new RecordEntry(0,0,null));
		}
	}
	
	/**
	 * Parses an RSGO list. Each entry copies kind, shortName and enabled from the current
	 * request's firstRoute. With no entries, a single entry is built from the optional origin and
	 * location; a single entry without a location takes the shared one. A totalListings of 0 falls
	 * back to the array length.
	 */
	private static ItemGroup parseGroupList(DelimitedReader response)
	{
		RecordEntry status = null;
		Contact[] entities = null;
		
		Contact template =  MainScreenManager.getInstance().app.currentRequest.firstRoute;
		
		try
		{
			response.skipFields(1);	
			int entryId = response.readInt();
			int listKind = response.readInt();			
			
			int errorId = response.readInt();
			
			// errorId 0 means a status record follows in the stream; any other value gets a (-1,
			// -1, null) placeholder.
			if ( errorId == 0)
				status = new RecordEntry(response);
			else
				status = new RecordEntry(-1,-1,null);
			
			response.skipFields(2);
		
			int totalListings = response.readInt();		
			int isItem = response.readInt();
			Contact origin = null;
			if ( isItem == 1)
			{
				origin = new Contact(response);							
			}
			boolean hasLocation = response.readInt() == 1;
			UtmPosition data = null;
			if ( hasLocation )
				data = new UtmPosition(response);

			int length = response.readInt();			
			
			if ( length > 0 )
			{
				byte k = template.kind;
				String l = template.shortName;
				boolean m = template.enabled;
				
				entities = new Contact[length];
				for (int i = 0; i < entities.length; i++)
				{						
					entities[i] 		= new Contact (response);	
					entities[i].kind 		= k;
					entities[i].shortName 		= l;
					entities[i].enabled 		= m;
				}
			}
			else
			{
				entities= new Contact[1];
			}
			
			if ( length == 0 )
			{
				// When neither an origin nor a location was sent, the result is a blank Contact,
				// and the template fill below is skipped because origin is no longer null.
				if ( origin == null && data == null )
					origin = new Contact();
			
				// fill the missing fields from the current request
				if ( origin == null )
				{
					origin = new Contact();
					
					// Only fields that are null or empty are taken from the template, index by
					// index, up to Contact.defaultSize.
					for ( int i = 0; i < Contact.defaultSize; i++)
					{
						if ( origin.getField(i) == null || origin.getField(i).equals(""))
						{
							origin.setField (i, template.getField(i));
						}
					}
					
					origin.kind = template.kind;
					origin.shortName = template.shortName;
					origin.enabled = template.enabled;
				}
								
				if ( data != null )
					origin.location = data;								
				
				entities[0] = origin;				
			}
			else if ( length == 1  && entities[0].location == null && data != null)
			{
				entities[0].location = data;
			}
	
			if ( totalListings == 0)
				totalListings = entities.length;
			
			return new ItemGroup (10 ,entryId, listKind, totalListings, entities, status);
		}
		catch (Exception ex)
		{
			// On failure the group carries whatever status was read before the error, possibly
			// null.
			return new ItemGroup(10 ,null,status);
		}
	}

	/**
	 * Reads extension key/value pairs into localZoomRule. For AdMIME and AdPinMIME the value is a
	 * byte count for the image data that follows, and the pin flag is passed as true. Keys in
	 * FIELD_KEYS go straight to parseFields. Keys of the form prefix_key are sorted into a type
	 * table or a data table and paired up afterward.
	 */
	private void parseExtensions (DelimitedReader response, int extensions, SessionConfig localZoomRule)
	{
		if ( extensions > 0 )
		{
			String tempBuffer[] = new String[2];
			Hashtable advertisementTypeTable = new Hashtable(), advertisementDataTable = new Hashtable();
			
			String key, value;
			int extra = -1;
			for ( int i = 0; i < extensions; i++)
			{
				tempBuffer[0] = response.readString();
				tempBuffer[1] = response.readString();
				
				if ( tempBuffer[0].equals ("AdMIME") || tempBuffer[0].equals("AdPinMIME") )
				{
					// the value holds the size of the image data that follows
					extra = Integer.parseInt (tempBuffer[1]);
					
					try
					{
						byte[] imageBytes = response.readBytes (extra, true);
						
						localZoomRule.setImageData(tempBuffer[0].equals("AdPinMIME"), imageBytes);
					}
					catch (Exception ex)
					{
						Log.logError(this, "parseAdvertisementExtensions e:" + ex.getMessage());
					}	
				}
				else
				{
					MainScreenManager.getInstance().app.getQueue();
					
					if ( AdManager.indexOf(tempBuffer[0], AppConfig.FIELD_KEYS) != -1 )
					{							
						localZoomRule.parseFields(tempBuffer);
					}
					else 
					{
						// Keys without '_' that are not in FIELD_KEYS are dropped.
						// "ExtraDataType_k" goes to the type table, "ExtraDataDescription_k" is
						// ignored, and any other prefix goes to the data table under k.
						int isLess = tempBuffer[0].indexOf( '_' );
						
						if ( isLess != -1 )
						{
							key = tempBuffer[0].substring(isLess + 1);
							
							if (tempBuffer[0].substring (0, isLess).equals ("ExtraDataType"))
							{
								advertisementTypeTable.put (key, tempBuffer[1]);
							}
							else if (!tempBuffer[0].substring (0, isLess).equals ("ExtraDataDescription"))
							{
								advertisementDataTable.put (key, tempBuffer[1]);
							}
						}
					}
				}
			}
			
			// get extra field info
			if (advertisementTypeTable.size() > 0)
			{
				// Each type entry is paired with the data value stored under the same key. For
				// example, "ExtraDataType_1"="phone" and "ExtraData_1"="12345" produce {"phone",
				// "12345"}; the tests run in order, so a type containing both "phone" and "url"
				// counts as phone.
				for (Enumeration e = advertisementTypeTable.keys(); e.hasMoreElements();)
				{
					key = (String)e.nextElement();
					value = (String)advertisementTypeTable.get (key);
					
					if (value != null)
					{
						if ( TextUtils.contains (value, "phone") )
						{
							localZoomRule.parseFields(new String[] {"phone", (String) advertisementDataTable.get (key)});
						}
						
						else if ( TextUtils.contains (value, "url") )
						{
							localZoomRule.parseFields(new String[] {"browse_url", (String) advertisementDataTable.get (key)});
						}
						
						else if ( TextUtils.contains (value, "video") )
						{
							localZoomRule.parseFields(new String[] {"video_type", value});
							localZoomRule.parseFields(new String[] {"video_url", (String) advertisementDataTable.get (key)});
						}
						
						else if ( TextUtils.contains (value, "audio"))
						{
							localZoomRule.parseFields(new String[] {"audio_type", value});
							localZoomRule.parseFields(new String[] {"audio_url", (String) advertisementDataTable.get (key)});						
						}
					}
				}
			}
		}
	}
	
	/**
	 * Empties the app queue, then fills size freshly allocated slots, one SessionConfig per entry.
	 * It is called with requestId set to the endPoint value and ex set to the start value read by
	 * parsePoiResponse. The routeCount stored by that parser goes into the result, or 0 after a
	 * failure.
	 */
	private ItemGroup parseInfoList(DelimitedReader response, int size, int requestId, int ex)
	{			
		MainScreenManager.getInstance().app.getQueue().releaseAll();
		
		String value = null;
		
		try
		{
			SessionConfig[] items = MainScreenManager.getInstance().app.getQueue().initSlots(size);
			
			for(int i=0; i < size; i++)
			{	
				items[i] = new SessionConfig ((byte) 14);
				items[i].setPort(i);
				value = response.readString();
				// "&dz;" is turned back into '#', the character every field here is split on.
				items[i].setField(18, TextUtils.replaceAll(value, "&dz;", "#"));
				response.skipFields(1);	
				items[i].setField(20,response.readString());
				response.skipFields(1);
				
				items[i].setPlan (new UtmPosition (response));

				response.skipFields(1);
				parseExtensions (response, response.readInt(), items[i]);
				response.skipFields(4);

				items[i].setField (21,MainScreenManager.getInstance().app.settings.titleText);
			}
			
			return new ItemGroup(27,requestId,ex,routeCount,null , null);
		}
		catch (Exception ex2)
		{
			return new ItemGroup(27,requestId,ex,0,null , null);
		}
	}
	
	/**
	 * Fills the app's form SessionConfig in place: field 20 with the URL, the position,
	 * count-prefixed attribute pairs, and field 21 with the title text. The returned group 26
	 * carries no items, and a failure is printed and returns the same shape.
	 */
	private static ItemGroup parseInfoItem(DelimitedReader response, int itemType, int requestId)
	{			
		int bootLoader = 0;
		
		try
		{
			SessionConfig localZoomRule = MainScreenManager.getInstance().app.getFormData(true, true);
			
			response.skipFields(1);				
			response.skipFields(1);
			String URL = response.readString();
			localZoomRule.setField(20,URL);
			response.skipFields(1);
			
			localZoomRule.setPlan (new UtmPosition (response));

			response.skipFields(1);
			
			bootLoader = response.readInt();
			
			String xAttributeCode, xAttributeText;
			
			for (int j = 0; j < bootLoader; j++)
			{
				xAttributeCode = response.readString();
				xAttributeText = response.readString();
				localZoomRule.parseFields(new String[]{xAttributeCode,xAttributeText});
			}
			response.skipFields(4);

			localZoomRule.setField (21,MainScreenManager.getInstance().app.settings.titleText);
			
			return new ItemGroup(26,itemType,requestId,0,null , null);
		}
		catch (Exception ex2)
		{
			ex2.printStackTrace();
			return new ItemGroup(26,itemType,requestId,0,null , null);
		}
	}
	
	/**
	 * With a positive size, the method skips 12 fields, then 11 more unless the next value is "0".
	 * It then reads count-prefixed pairs into app.scheme and returns that one scheme object. A
	 * count that fails to parse counts as 0, and a size of 0 reads nothing.
	 */
	private static ItemGroup parseSearchResult(DelimitedReader response, int size, int requestId, int ex)
	{			
		if ( 0 < size )
		{
			response.skipFields(12);				
			if ( !response.readString().equals ("0"))
			{
				response.skipFields(11);
			}
			
			int bootLoader;
			try
			{
				bootLoader = response.readInt();
			}
			catch ( Exception eee)
			{
				bootLoader = 0;
			}
			
			if ( bootLoader != 0 )
			{
				for (int j = 0; j < bootLoader; j++)
				{
					// Java evaluates arguments left to right, so the first string read is the key
					// and the second the value.
					MainScreenManager.getInstance().app.scheme.setField(response.readString() , response.readString());
				}
			}

			response.skipFields(4);
			
			return new ItemGroup(24,requestId,ex,1,new ClickableItem[]{MainScreenManager.getInstance().app.scheme} , null);
		}
			
		return new ItemGroup(24,requestId,ex,0,null , null);
	}
	
	/**
	 * The socket number picks the group code: 23 gives 25, 24 gives 24, 33 gives 26, 34 gives 27,
	 * and anything else gives 9. A hasPlace of 0 returns just a status. Otherwise 33, 34 and 24 go
	 * to their own parsers, and the rest are read as PlaceEntry arrays that may contain nulls.
	 */
	private ItemGroup parsePoiResponse(DelimitedReader response, int requestId)	{
		
		PlaceEntry[] entities = null;
		
		RecordEntry status = null;
				
		String value = null;
		
		Contact template =  MainScreenManager.getInstance().app.currentRequest.firstRoute;
		
		int query;
		
		switch ( requestId )
		{
			case 23:
				query = 25;
				break;
			case 24:
				query = 24;
				break;
			case 33:
				query = 26;
				break;
			case 34:
				query = 27;
				break;
			default:
				query = 9;
				break;
		}
		
		try
		{						
			response.skipFields(1);
			
			int length = 0;
			
			int endPoint = response.readInt();
			int start = response.readInt();
			
			int hasPlace = response.readInt();
			
			if (hasPlace == 0)
			{
				status = new RecordEntry(response);	
			
				return new ItemGroup(query,endPoint,start,0,null, status);
			}
			new RecordEntry(-1,-1,null);	
		
			response.skipFields(2);

			// Stored in the field so that parseInfoList, reached just below for 34, can report it.
			routeCount = response.readInt();
			
			length = response.readInt();
			response.skipFields(1);
			response.skipFields(1);
			
			if (requestId == 33)
			{
				return parseInfoItem(response,endPoint,start);
			}
			if (requestId == 34)
			{
				return parseInfoList(response,length,endPoint,start);
			}
			
			if (requestId == 24)
			{
				return parseSearchResult(response,length,endPoint,start);
			}
			
			entities = new PlaceEntry[length];

			for (int i = 0; i < length; i++)
			{		
				entities[i] 		= new PlaceEntry ();	
				boolean hasCoord = true;
				// Field 22 gets the current request id, the same field buildItemRequest later
				// sends as its seed.
				entities[i].setField(22,String.valueOf(MainScreenManager.getInstance().app.currentRequest.id));
			
				value = response.readString();
				entities[i].setField(12,TextUtils.replaceAll(value, "&dz;", "#"));							
				response.skipFields(1);
				entities[i].setField(21, response.readString());
				
				response.skipFields(1);
			
				try
				{
					// For 23 the position's 8 fields are skipped and an empty UtmPosition is used
					// instead.
					if ( requestId == 23)
					{
						entities[i].location = new UtmPosition();
						response.skipFields(8);
					}
					else
					{
						entities[i].location = new UtmPosition(response);
					}
				}
				catch (LlpParseException ex)
				{
					hasCoord = false;
				}
				
				boolean hasContact = response.readInt() == 1;	
				if ( hasContact )
				{
					entities[i].readFromAll(response,false);
				}
				
				int justification = response.readInt();
				 								
				entities[i].attributes = new Hashtable();
				
				// A pageIndex of 6 keeps every attribute and marks the entry as a placeholder.
				// Otherwise only keys in keyList are kept, "Phone" also goes to field 20, and
				// "ExtraDataAvailable" equal to "1" sets selected.
				boolean hintPresent = MainScreenManager.getInstance().app.currentRequest.pageIndex == 6;
				
				if ( justification > 0)		
				{
					if (hintPresent == true )
					{
						entities[i].markPlaceholder();
						
						for (int j = 0; j < justification; j++)								
						{																
							String key = response.readString();
							String data = response.readString();
							
							entities[i].attributes.put(key,data);
						}
					}
					else
					{
						for (int j = 0; j < justification; j++)								
						{																
							String key = response.readString();
							String data = response.readString();
							
							if (TextUtils.containsIgnoreCase(AppConfig.keyList, key))
							{
								entities[i].attributes.put(key,data);
							}	
													
							if ( key.equals("Phone"))
							{
								entities[i].setField(20,data);
							}
							else if ( key.equals("ExtraDataAvailable"))
							{
								entities[i].selected = data.equals("1") ? true : false;
							}						
						}
					}	
				}
				
				entities[i].setField(14, response.readString());
				entities[i].setField(15, response.readString());
				entities[i].setField(16, response.readString());
				entities[i].setField(17, response.readString());
					
				if ( hasCoord == false )
				{
					entities[i] = null;
				}	
				
				if ( entities[i] != null)
				{
					// Blank fields 1 and 0 and a blank shortName are taken from the current
					// request's firstRoute.
					if ( TextUtils.isBlank(entities[i].getField(1)) )
						entities[i].setSlot1(template.getField(1));
						
					if ( TextUtils.isBlank(entities[i].getField(0)) )
						entities[i].setSlot0(template.getField(0));
						
					if ( TextUtils.isBlank(entities[i].shortName) )
						entities[i].shortName = template.shortName;
				}										
			}
			return new ItemGroup(query,endPoint,start,routeCount,entities, null);
		}
		catch ( TokenizerException tokenException)
		{ 
			tokenException.printStackTrace();
		}
		catch ( EndOfBufferException fe)
		{
			fe.printStackTrace();
		}
		catch (LlpParseException lexception)
		{ 
			lexception.printStackTrace();
		}
		
		return new ItemGroup(query,0,0,0,null, null);
	}	
	
	/**
	 * Parses a group 8 list. Each entry gets fields 17 and 14, then nested label and icon lists. A
	 * failure inside one entry is printed and the loop moves on to the next.
	 */
	private static ItemGroup parseListResponse(DelimitedReader response)
	{
		PlaceEntry[] entities = null;
		
		RecordEntry status = null;
		
		try
		{						
			response.skipFields(1);
			
			int length = 0;
			
			int endPoint = response.readInt();
			int start = response.readInt();
			
			int hasPlace = response.readInt();
			
			if (hasPlace == 0)
			{
				status = new RecordEntry(response);	
			
				return new ItemGroup(8,endPoint,start,0,null, status);
			}
			
			response.skipFields(2);	
		
			length = response.readInt();

			entities = new PlaceEntry[length];
		
			for (int i = 0; i < length; i++)
			{	
				try
				{	
					entities[i] 		= new PlaceEntry ();					
				
					entities[i].setField(17 ,response.readString());
					entities[i].setField(14 ,response.readString());
					
					int mkLabelsSize = response.readInt();
					
					// Fields 15 and 16 are overwritten on each pass, so with labels "a" and "b"
					// only "b" and the last icon read remain.
					for (int mk = 0; mk < mkLabelsSize; mk++)
					{
						entities[i].setField(15,response.readString());
						
						int mkIconsSize = response.readInt();
					
						for (int mi = 0; mi < mkIconsSize; mi++)
						{
							entities[i].setField(16,response.readString());
						}
					}
				}
				catch ( Exception ex)
				{
					ex.printStackTrace();
				}									
			}
			return new ItemGroup(8,endPoint,start,length,entities, null);
		}
		catch ( TokenizerException tokenException)
		{ 
			tokenException.printStackTrace();
		}
		catch ( EndOfBufferException fe)
		{
			fe.printStackTrace();
		}
		catch (LlpParseException lexception)
		{ 
			lexception.printStackTrace();
		}
		
		return new ItemGroup(8,0,0,0,null, null);
	}	
	
	/**
	 * Reads a count and one route entry per slot; any failure is printed and returns null, which
	 * onMessage then passes to the listener.
	 */
	private ItemGroup[] parseMultiResponse(DelimitedReader response)
	{		
		try
		{
			int length = response.readInt();
			ItemGroup[] content = new ItemGroup[length];
			
			for (int i = 0; i < length; i++)
			{
				parseRouteEntry(response,content,i);
			}
			return content;
		}
		catch ( Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A first value that is not a number gives group 1 with record 101. A value of 0 gives group 1
	 * with reason, event and entity; missing parts stay null or -1, and parseResponse returns it
	 * directly. Any other value stores user agent, name and code in settings, may replace
	 * authCode, and returns null so that header dispatch continues.
	 */
	private ItemGroup parseLoginResponse(DelimitedReader response)
	{
		UserSettings set =  MainScreenManager.getInstance().app.settings;
		
		int errorCode = 0;	
		
		try
		{
			errorCode = response.readInt();
		}
		catch ( Exception ex1)
		{
			return new ItemGroup(1, null, new RecordEntry(101,-1,""));
		}
			
		if ( errorCode == 0)
		{				
			String reason = null;
			int event = -1;
			int entity = -1;
			try
			{
				reason = response.readString();
				event = response.readInt();
				entity = response.readInt();						
			}
			catch ( Exception ex)
			{
			}
			
			return new ItemGroup(1, null, new RecordEntry(event,entity,reason));
		}
			
		set.setUserAgent(response.readString());
		set.primaryName = response.readString();
		set.primaryCode = response.readString();
		
		response.skipFields (2);
		
		try
		{
			errorCode = response.readInt();
		}
		catch ( Exception ex1)
		{
			return new ItemGroup(1, null, new RecordEntry(101,-1,""));
		}
		
		// A flag of 1 means a new authorization code and two more fields follow; the assignment is
		// made while holding this object's monitor.
		if ( errorCode == 1)
		{
			synchronized (this)
			{
				authCode = response.readString();			
			}					
			
			response.skipFields(2);
		}	
	
		return null;
	}
	
	/**
	 * Reads a route count, then for each route eventCode, rpgot and a type. Type 0 returns at once
	 * with an error group in that slot, and later slots stay null. A second type of 1 saves names
	 * and titleCode in app.cache, 2 reuses the cached titleCode, and 3 or more returns the list
	 * unchanged. A route gets group code 4 when it has alerts, otherwise 20.
	 */
	private ItemGroup[] parseRouteResponses(DelimitedReader response) throws TokenConversionException
	{		
		int entryType = response.readInt();  
		MenuOption[] alertList = null;
		ItemGroup[] list = new ItemGroup[entryType];
		int rpgot = 0, eventCode = 0, titleCode = 0;
		
		RouteSegments data = null;
		try
		{
            for (int close = 0; close < entryType; close++)
            {
            	alertList = null;			
                data = new RouteSegments();
                eventCode = response.readInt();
                rpgot = response.readInt();
               
                int responseType = response.readInt();
                
                if ( responseType == 0  )
                {                              	
	                list[close] =  new ItemGroup(20, null, new RecordEntry(response));
	                return list;
                }

				if ( AppConfig.versionName.equals("3.33"))
					response.skipFields(12);
				else
					response.skipFields(11);
				
				response.skipFields(1);
				
				responseType = response.readInt();
				
				if ( responseType == 1)
				{
					String polygon = response.readString();
					String raw = response.readString();		
					
					MainScreenManager.getInstance().app.cache.setNames(polygon, raw);
					response.skipFields(1);
					
					titleCode = response.readInt();
					MainScreenManager.getInstance().app.cache.titleCode = titleCode;
					
					response.skipFields(1);
					
					response.readInt();
					
					response.skipFields(1);
				}
				else if ( responseType == 2 )
				{	
					response.skipFields(7);			
					titleCode = MainScreenManager.getInstance().app.cache.titleCode;
				}
				else if ( responseType >= 3)
				{
					return list;
				}

				// Each of these two optional blocks spans ten fields and is present only when its
				// flag reads "1".
				if ( response.readString().equals("1"))
				{
					response.skipFields(10);
				}
				
				if ( response.readString().equals("1"))
				{
					response.skipFields(10);
				}
				
				data.readFrom(response);	
		
				UtmPosition[] segments=  data.points;               	
				
                alertList = parseAlerts(response);
                Choice[] choices = null;
                choices = parseSteps(response);               

				if ( alertList == null )
					list[close] =  new ItemGroup(20, eventCode, rpgot, titleCode, new MapDataSet[]{new MapDataSet(alertList,choices, segments)}, null);
				else
					list[close] =  new ItemGroup(4, eventCode, rpgot, titleCode, new MapDataSet[]{new MapDataSet(alertList,choices, segments)}, null);
            }
            return list;
        }
        catch (Exception nse)
        {
			// Any exception returns one failure group with the localized "RouteNotFound" text and
			// the counters of the route being read at the time.
			RecordEntry record = new RecordEntry(-1,-1,LocalizedStrings.getInstance().get("RouteNotFound") );
			ItemGroup failure;
			if ( alertList == null )
				failure =  new ItemGroup(20, eventCode, rpgot, titleCode, null, record);	
			else
				failure =  new ItemGroup(4, eventCode, rpgot, titleCode, null, record);	
			return new ItemGroup[]{failure};
        }
	}
	
	private static Choice[] parseSteps(DelimitedReader response) throws TokenConversionException
	{
		// A count of 0 or less returns null.
		int length = response.readInt();
		Choice[] steps = null;
		if ( length > 0)
		{
			steps = new Choice[length];
			
			for ( int i = 0; i < length; i++)
			{
				// step: position#type#timeSec#x#x#lengthM#... (route point index where it starts, maneuver type, time, length)
				steps[i] = new Choice();
				steps[i].position = response.readInt();
				steps[i].type = response.readInt();
				steps[i].time = response.readInt(); response.skipFields(2);
				steps[i].length = response.readInt();
				
				if ( response.readInt() == 1)
				{
					response.skipFields(1);
					steps[i].setName(response.readString());
					response.skipFields(3);
					String s1 = response.readString();
					String s2 = response.readString();
					// With s1 "Main", s2 "Turn" and s3 "St", the text becomes "Turn Main  St": s3
					// carries a leading space and s1 gains a trailing one.
					String s3 = " " + response.readString();
					
					if ( s2.trim().length() > 0 )
						s2 = s2 + " ";
					
					if (s3.trim().length() > 0)
						s1 = s1 + " ";				
			
					steps[i].setText(s2 + s1 + s3 );		
					response.skipFields(2);					
					
					if ( response.readInt() == 1)
					{
						UtmPosition data = new UtmPosition(response);
						
						steps[i].location = data;
					}
				}
				
				// This later flag can replace a location set in the name block above; the last one
				// read wins.
				if ( response.readInt() == 1)
				{
					UtmPosition data = new UtmPosition(response);
					
					steps[i].location = data;
				}
			
				if( response.readInt() == 1)
                {
                    int xPixelMin, yPixelMin, xPixelMax, gc;
                    
                    xPixelMin = response.readInt();
                    yPixelMin = response.readInt();
                    xPixelMax = response.readInt();
                    
                    // Flag 1 means gc point pairs follow; otherwise only the three bounds are
                    // kept.
                    if( response.readInt() == 1)
                    {
                        gc = response.readInt();                                  
                        steps[i].setGeometry(gc,xPixelMin, yPixelMin, xPixelMax);
                        for (int point = 0; point < gc; point++){
                             steps[i].setPoint(point, response.readInt(), response.readInt());
                        }
                    }
                    else
                        steps[i].setBounds(xPixelMin, yPixelMin, xPixelMax);
                }
				
				response.skipFields(3);
				
				steps[i].direction = response.readInt();
				
				steps[i].setTurn(response.readInt());
				
				response.readInt();
				
				steps[i].count = response.readInt();
				
				// Lane codes 1 and 2 are swapped (wire 2 becomes 1, wire 1 becomes 2), and any
				// other value becomes 0.
				int laneCode = response.readInt();
				
				if ( laneCode == 2)
				{
					steps[i].lane = 1;
				}
				else if ( laneCode == 1)
				{
					steps[i].lane = 2;
				}
				else
				{
					steps[i].lane = 0;					
				}
			}
		}
		
		return steps;
	}
	
	/**
	 * Returns null for a count of 0 or less, and parseRouteResponses then uses group code 20. Each
	 * alert has a name, a report id, an optional ten-field block, an optional position, and an id
	 * string, with fixed skips between them.
	 */
	private static MenuOption[] parseAlerts(DelimitedReader response) throws TokenConversionException
	{
		MenuOption[] result = null;
		String id = null;
		String name = null;
		int length = 0;
		UtmPosition position = null;
		
		length = response.readInt();
		
		if ( length > 0)
		{
			int alertCount = length;
			result = new MenuOption[length];
			
			for ( int i = 0; i < alertCount; i++)
			{
				position = null;
				int reportId = 0;
				
				name = response.readString();
				reportId = response.readInt();
				
				response.skipFields(4);
				
				if ( response.readInt() == 1)		
				{
					response.skipFields(10);
				}
				
				if ( response.readInt() == 1)
				{
					position = new UtmPosition(response);
				}
				
				response.skipFields(1);
				id = response.readString();
				response.skipFields(7);
				
				result[i] = new MenuOption(position,name,reportId,id);
			}
		}
	
		return result;
	}
	
	/**
	 * Each entry after the first is preceded by one skipped field. Kind 0 reads a record and keeps
	 * its row and column; any other kind reads a message text. On failure a single empty group 17
	 * is returned.
	 */
	private static ItemGroup[] parseErrorList(DelimitedReader response)
	{
		int length = 0;
		String string = null;
		try
		{								
			length = response.readInt();		
			           
			ItemGroup[] reasons = new ItemGroup[length];
			
			for ( int i = 0; i < length; i++)
			{
				int messageId;
				if (i > 0)
					response.skipFields(1);
				
				messageId = response.readInt();	
						
				int errorKind = response.readInt();
				
				if ( errorKind == 0 )
				{
					RecordEntry record = new RecordEntry(response);
					
					reasons[i] = new ItemGroup(17,messageId,0,0,new ListEntry[]{new ListEntry(messageId, record.row, record.column)}, null);
				}
				else
				{	
					string = response.readString();
					// Only trailing newlines are stripped, so "Bad\n\n" becomes "Bad".
					while (string.endsWith("\n"))
						string = string.substring(0, string.length() - 1);
						
					reasons[i] = new ItemGroup(17,messageId,0,1,new ListEntry[]{new ListEntry(string, messageId)}, null);
				}
			}			
			
			return reasons;
		}
		catch ( Exception exn)
		{
			exn.printStackTrace();
		}
		
		return new ItemGroup[]{new ItemGroup(17,null,null)};
	}
	
	/**
	 * Maps the response tokens to their message codes.
	 */
	private void initCodeTable()
	{		
		// Codes with no case in parseResponse's switch, such as 1 or 12, fall to its default. RSSE
		// and RSAP are normally consumed by its notice loop before this lookup.
		responseCodes = new Hashtable();
		
		responseCodes.put("RSMR", new Integer(1));
		responseCodes.put("RSAP", new Integer(2));
		responseCodes.put("RSMA", new Integer(3));
		responseCodes.put("RSRO", new Integer(4));
		responseCodes.put("RSLO", new Integer(5));
		responseCodes.put("RSAT", new Integer(6));
		responseCodes.put("RSIC", new Integer(8));
		responseCodes.put("RSII", new Integer(9));
		responseCodes.put("RSRP", new Integer(29));
		responseCodes.put("RSGO", new Integer(10));
		responseCodes.put("RSGI", new Integer(11));
		responseCodes.put("RSPE", new Integer(12));
		responseCodes.put("RSLM", new Integer(13));
		responseCodes.put("RSFC", new Integer(14));
		responseCodes.put("RSUS", new Integer(15));
		responseCodes.put("RSUD", new Integer(16));
		responseCodes.put("RSRS", new Integer(17));
		responseCodes.put("RSCO", new Integer(18));
		responseCodes.put("RSSE", new Integer(19));
		responseCodes.put("RSPV", new Integer(7));
	}
	
	public final String toString()
	{
		return "LlpManager";
	}
	
	/**
	 * Wraps data as "RQRP#<data>#" with no header, and sequence is unchanged; "abc" becomes
	 * "RQRP#abc#".
	 */
	public static EncodedName buildRawRequest (String data)
	{
		StringBuffer x = new StringBuffer();
		x.append("RQRP");
		x.append("#");
		x.append(data);
		x.append("#");
	 
		EncodedName request =  new EncodedName(x.toString());
		
		return request;	
	}
	
	/**
	 * Builds an "RQPV" request: a header with empty seed, the stack id, an empty field, 1, the
	 * user agent, a run of empty fields, and a plan label that premium selects. sequence is read
	 * but not advanced.
	 */
	public final EncodedName buildVersionRequest (boolean premium, int reportStackId)
	{
		StringBuffer x = new StringBuffer();
		x.append("RQPV#1#");
		x.append(formatHeader(sequence,"","",(byte) MapView2.currentState,(byte) MapView2.initialState ));
		x.append(reportStackId);
		x.append("#");
		x.append("#");
		x.append("1#");
		x.append(MainScreenManager.getInstance().app.settings.userAgent).append("#");
		x.append("################");
		
		if(premium)
		{
			x.append("Monthly TBT");
		}
		else
		{
			x.append("Monthly");
		}
		
		x.append("#");
			
		EncodedName request =  new EncodedName(x.toString());
		
		return request;	
	}

	/**
	 * After one skipped field, the method reads errorId and a flag. A flag of 0 adds a status
	 * record to group 7; any other value gives group 7 without one. Parse failures give group 1
	 * with record (1, 1, "1").
	 */
	private static ItemGroup parseRouteCheck(DelimitedReader response, int g)
	{
		RecordEntry status = null;
		
		try
		{
			response.skipFields(1);	
			int errorId = response.readInt();
			
			int hasPlace = response.readInt();
			
			if (hasPlace == 0)
			{
				status = new RecordEntry(response);	
				return new ItemGroup(7,errorId,g,0,null, status);
			}
			
			if ( hasPlace == 1)
			{			
				new RecordEntry(-1,-1,null);	
			}
	
			return new ItemGroup(7,errorId,g,0,null, null);		
		}
		catch ( TokenizerException tokenException)
		{ 
			tokenException.printStackTrace();
		}
		catch ( EndOfBufferException fe)
		{
			fe.printStackTrace();
		}
		catch (LlpParseException lexception)
		{ 
			lexception.printStackTrace();
		}
		
		return new ItemGroup(1,0,g,0,null, new RecordEntry(1,1,"1"));
	}	
}
