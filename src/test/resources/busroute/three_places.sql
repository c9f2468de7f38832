-- A bus-route server that knows only three stops.
CREATE TABLE place (
	place VARCHAR(50) PRIMARY KEY,
	longitude INT NOT NULL,
	lattitude INT NOT NULL
);

INSERT INTO place (place, longitude, lattitude) VALUES
	('Pettah', 79850000, 6936600),
	('Thummulla', 79861600, 6895300),
	('Nugegoda', 79888300, 6872200);
