-- Schema of the server stand-in, which stands in for the app's backend server.
-- Every table and column that the app's TLV requests and SQL name, in the database attached as trueguide.

-- users, OTPs and the other roles' login tables
CREATE TABLE trueguide.tusertbl (usrid INTEGER PRIMARY KEY, usrname TEXT, mobno TEXT, password TEXT, phint TEXT,
	status INTEGER, contactno TEXT, dob TEXT, countryid INTEGER, stateid INTEGER, distid INTEGER, cityid INTEGER,
	area TEXT, street TEXT, landmark TEXT);
CREATE TABLE trueguide.otptabel (usrid INTEGER, otp TEXT, mobno TEXT, otpdatetime TEXT);
CREATE TABLE trueguide.tleadertbl (leaderid INTEGER PRIMARY KEY, leadername TEXT, status INTEGER, candid INTEGER,
	candidatename TEXT, elebatchid INTEGER, batchname TEXT, srvpvg TEXT, camppvg TEXT, pollpvg TEXT, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tsubleadertbl (subleaderid INTEGER PRIMARY KEY, subleadername TEXT, status INTEGER, candid INTEGER,
	candidatename TEXT, elebatchid INTEGER, batchname TEXT, srvpvg TEXT, camppvg TEXT, pollpvg TEXT, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tcandidatetbl (candid INTEGER PRIMARY KEY, type TEXT, status INTEGER, elebatchid INTEGER,
	batchname TEXT, candidatename TEXT, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tadmintbl (adminid INTEGER PRIMARY KEY, adminname TEXT, status INTEGER, verticle TEXT,
	batchname TEXT, batchid INTEGER, loginid TEXT, password TEXT);
CREATE TABLE trueguide.trestbl (resid INTEGER PRIMARY KEY, adminid INTEGER, type TEXT, status INTEGER, batchid INTEGER,
	batchname TEXT, verticle TEXT, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tmonitortbl (monitorid INTEGER PRIMARY KEY, adminid INTEGER, type TEXT, status INTEGER, batchid INTEGER,
	batchname TEXT, verticle TEXT, loginid TEXT, password TEXT);
CREATE TABLE trueguide.datacollectortbl (did INTEGER PRIMARY KEY, name TEXT, sid INTEGER, contact TEXT, status INTEGER,
	level INTEGER, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tscusertbl (scusrid INTEGER PRIMARY KEY, name TEXT, contactno TEXT, status INTEGER, prv INTEGER,
	loginid TEXT, password TEXT);
CREATE TABLE trueguide.trusertbl (trusrid INTEGER PRIMARY KEY, name TEXT, contactno TEXT, status INTEGER, loginid TEXT, password TEXT);
CREATE TABLE trueguide.tteachertbl (usrid INTEGER, instid INTEGER, level INTEGER, status INTEGER);

-- places, institutions, versions and async messages
CREATE TABLE trueguide.pcountrytbl (countryid INTEGER PRIMARY KEY, countryname TEXT);
CREATE TABLE trueguide.pstatetbl (stateid INTEGER PRIMARY KEY, statename TEXT, countryid INTEGER);
CREATE TABLE trueguide.pdisttbl (distid INTEGER PRIMARY KEY, distname TEXT, countryid INTEGER, stateid INTEGER);
CREATE TABLE trueguide.ptaluktbl (talukid INTEGER PRIMARY KEY, talukname TEXT, countryid INTEGER, stateid INTEGER, distid INTEGER);
CREATE TABLE trueguide.pcitytbl (cityid INTEGER PRIMARY KEY, cityname TEXT, countryid INTEGER, stateid INTEGER, distid INTEGER,
	talukid INTEGER);
CREATE TABLE trueguide.pinsttypetbl (type INTEGER PRIMARY KEY, description TEXT);
CREATE TABLE trueguide.pinsttbl (instid INTEGER PRIMARY KEY, instname TEXT);
CREATE TABLE trueguide.tversionctrltbl (version TEXT, link TEXT, module TEXT, role TEXT);
CREATE TABLE trueguide.pasynctbl (asyncid INTEGER PRIMARY KEY, info TEXT, usrid INTEGER, module TEXT, role TEXT, tlvno INTEGER);

-- hotels, their staff and menus
CREATE TABLE trueguide.photeltypetbl (type INTEGER PRIMARY KEY, description TEXT);
CREATE TABLE trueguide.photeltbl (hid INTEGER PRIMARY KEY, hname TEXT, area TEXT, contact TEXT, status INTEGER,
	countryid INTEGER, stateid INTEGER, distid INTEGER, cityid INTEGER, street TEXT, landmark TEXT, stime TEXT, etime TEXT,
	typeid INTEGER, rating NUMERIC);
CREATE TABLE trueguide.pdeliveryverticles (verid INTEGER PRIMARY KEY, verticle TEXT, type INTEGER);
CREATE TABLE trueguide.tdboytbl (dbid INTEGER PRIMARY KEY, usrid INTEGER, hid INTEGER, status INTEGER, vtype INTEGER, wstat INTEGER);
CREATE TABLE trueguide.tchefftbl (chid INTEGER PRIMARY KEY, usrid INTEGER, wstat INTEGER, hid INTEGER, status INTEGER);
CREATE TABLE trueguide.thmtbl (hmid INTEGER PRIMARY KEY, status INTEGER, hid INTEGER, usrid INTEGER);
CREATE TABLE trueguide.tfoodytbl (fid INTEGER PRIMARY KEY, status INTEGER, usrid INTEGER, vtype INTEGER);
CREATE TABLE trueguide.titemtbl (itemid INTEGER PRIMARY KEY, pitemid INTEGER, categoryid INTEGER, hid INTEGER, itemname TEXT,
	itemcost NUMERIC, status INTEGER);
CREATE TABLE trueguide.titempackagetbl (pkgid INTEGER PRIMARY KEY, pitemid INTEGER, hid INTEGER, itemcost NUMERIC,
	descrption TEXT, status INTEGER);

-- orders, their items, their assignment to a delivery boy, and delivery boys' positions
CREATE TABLE trueguide.tdotbl (doid INTEGER PRIMARY KEY, hid INTEGER, fid INTEGER, dodate TEXT, dotime TEXT, status INTEGER,
	usrid INTEGER, name TEXT, contact TEXT, dstreet TEXT, dlandmark TEXT, darea TEXT, dhno TEXT, dcity TEXT, dcityid INTEGER,
	lat NUMERIC, long NUMERIC, hotelname TEXT, hcontact TEXT, reqvc TEXT, vtype INTEGER, hmusrid INTEGER, hmid INTEGER,
	delchrg NUMERIC, fchef INTEGER, fdboy INTEGER, dbid INTEGER, dbusrid INTEGER);
CREATE TABLE trueguide.tdoitemtbl (doitemid INTEGER PRIMARY KEY, doid INTEGER, itemid INTEGER, quantity NUMERIC, itemname TEXT,
	pkgid INTEGER, descrption TEXT, itemcost NUMERIC, waiterusrid INTEGER);
CREATE TABLE trueguide.tassigndotbl (adoid INTEGER PRIMARY KEY, fid INTEGER, chid INTEGER, dbid INTEGER, hmid INTEGER,
	status INTEGER, doid INTEGER, adocost NUMERIC, adodate TEXT, hid INTEGER, fusrid INTEGER, fname TEXT);
CREATE TABLE trueguide.tloctbl (lat NUMERIC, lng NUMERIC, epoch INTEGER, dbusrid INTEGER UNIQUE, dt TEXT);

-- a delivery boy inserted without vtype takes his hotel's type
CREATE TRIGGER trueguide.tdboytbl_vtype AFTER INSERT ON tdboytbl WHEN NEW.vtype IS NULL
BEGIN
	UPDATE tdboytbl SET vtype = (SELECT typeid FROM photeltbl WHERE hid = NEW.hid) WHERE dbid = NEW.dbid;
END;
