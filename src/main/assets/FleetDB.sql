-- Schema of FleetDB. DatabaseHelper.onCreate runs each statement in turn, splitting on the
-- semicolon, and skips lines that start with two dashes. Column names follow the table classes
-- in com.singleton.DB. Every value is read back with getString, so all columns are TEXT.

-- UserProfileTable. A new sign-in of the same user replaces the row, so the last row stays the
-- user who signed in last.
CREATE TABLE user_profile (
    userid TEXT UNIQUE ON CONFLICT REPLACE,
    login_name TEXT,
    password TEXT,
    full_name TEXT,
    father_name TEXT,
    cnic TEXT,
    phone TEXT,
    address TEXT
);

-- ShiftRecordTable. One row per shift, updated by shiftid at time out.
CREATE TABLE shift_table_online (
    userid TEXT,
    date_in TEXT,
    time_in TEXT,
    time_out TEXT,
    shiftid TEXT UNIQUE ON CONFLICT IGNORE,
    status TEXT,
    date_out TEXT,
    drop_note TEXT
);

-- TruckShiftTable. No key: the same truck may come back under the same shift, and the
-- time-out update picks the Active row.
CREATE TABLE truck_with_shift (
    shiftid TEXT,
    truckid TEXT,
    trucknumber TEXT,
    status TEXT,
    inspection_file_url TEXT,
    odo_start TEXT,
    odo_end TEXT
);

-- TruckListTable. Refilled from the server list. A repeated truck id is skipped.
CREATE TABLE truck_list_table (
    truck_id TEXT UNIQUE ON CONFLICT IGNORE,
    truck_number TEXT,
    last_odo_meter TEXT
);

-- PickUpLocationTable. Refilled from the server list. A repeated location id is skipped.
CREATE TABLE locations_pickup_table (
    locationid TEXT UNIQUE ON CONFLICT IGNORE,
    location TEXT
);

-- DropOffLocationsTable. Refilled from the server list. A repeated location id is skipped.
CREATE TABLE locations_dropoff_table (
    locationid TEXT UNIQUE ON CONFLICT IGNORE,
    location TEXT
);

-- PickUpEquipListTable. Refilled from the server list. A repeated equipment id is skipped.
CREATE TABLE pickup_equip_table (
    equipid TEXT UNIQUE ON CONFLICT IGNORE,
    equipname TEXT
);

-- HourlyShiftRecordTable. One hourly shift id per load, inserted once and then updated.
CREATE TABLE hourly_shifts_record (
    loadid TEXT UNIQUE ON CONFLICT IGNORE,
    hourly_shift_id TEXT
);

-- HourlyTaskRecordTable. One row per task of an hourly shift. A repeated insert fails on the
-- key, and insertorIgnore catches and logs that failure.
CREATE TABLE hourly_task_record (
    hourly_shift_id TEXT,
    taskid TEXT,
    task_status TEXT,
    task_start_time TEXT,
    task_end_time TEXT,
    ref_number TEXT,
    shipper_consignee TEXT,
    city TEXT,
    tg TEXT,
    trailer TEXT,
    comments TEXT,
    pod_urls TEXT,
    hours TEXT,
    UNIQUE (hourly_shift_id, taskid)
);

-- LoadsTable. One row per load: both inserts check ifExists on loadID first.
CREATE TABLE loads_detail_table (
    date TEXT,
    loadID TEXT UNIQUE,
    loadType TEXT,
    companyName TEXT,
    referenceNumber TEXT,
    consignee TEXT,
    drop_offs TEXT,
    status TEXT,
    task TEXT,
    skids TEXT,
    vendor TEXT,
    comments TEXT,
    notes TEXT,
    load_time TEXT,
    pickupeq_from_web TEXT,
    pickuploc_from_web TEXT,
    load_age TEXT,
    ack_done TEXT,
    loading_started_at TEXT,
    loading_ended_at TEXT,
    add_returns_load TEXT,
    loading_minutes TEXT,
    signature_loading_url TEXT,
    pieces_loading TEXT,
    shortages_loading TEXT,
    comments_loading TEXT,
    nod_loading TEXT,
    pod_url_loading TEXT,
    pickup_equip_loading TEXT,
    pickup_location_loading TEXT,
    dropoff_location_loading TEXT,
    unloading_started_at TEXT,
    unloading_ended_at TEXT,
    add_returns_unload TEXT,
    unloading_minutes TEXT,
    signature_unloading_url TEXT,
    pieces_unloading TEXT,
    shortages_unloading TEXT,
    comments_unloading TEXT,
    nod_unloading TEXT,
    pod_url_unloading TEXT
);
