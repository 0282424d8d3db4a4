PRAGMA user_version=43;
