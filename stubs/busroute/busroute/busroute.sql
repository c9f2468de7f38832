-- Data of the bus-route server replacement: a few Colombo bus stops and routes.
-- Coordinates are whole numbers, degrees x 1E6.
CREATE TABLE place (
	place VARCHAR(50) PRIMARY KEY,
	longitude INT NOT NULL,
	lattitude INT NOT NULL
);

-- the stops of each route in travel order (forward direction)
CREATE TABLE route_stop (
	routeNo INT NOT NULL,
	seq INT NOT NULL,
	place VARCHAR(50) NOT NULL REFERENCES place (place),
	PRIMARY KEY (routeNo, seq)
);

INSERT INTO place (place, longitude, lattitude) VALUES
	('Pettah', 79850000, 6936600),
	('Kollupitiya', 79849700, 6910800),
	('Bambalapitiya', 79856300, 6888600),
	('Wellawatte', 79860700, 6874700),
	('Dehiwala', 79865900, 6851100),
	('Mount Lavinia', 79864600, 6839000),
	('Town Hall', 79863600, 6916700),
	('Borella', 79877600, 6914700),
	('Thummulla', 79861600, 6895300),
	('Kirulapone', 79877000, 6878000),
	('Nugegoda', 79888300, 6872200),
	('Maharagama', 79926500, 6848000),
	('Rajagiriya', 79894300, 6909300),
	('Battaramulla', 79918000, 6902000);

INSERT INTO route_stop (routeNo, seq, place) VALUES
	(100, 1, 'Pettah'),
	(100, 2, 'Kollupitiya'),
	(100, 3, 'Bambalapitiya'),
	(100, 4, 'Wellawatte'),
	(100, 5, 'Dehiwala'),
	(100, 6, 'Mount Lavinia'),
	(138, 1, 'Pettah'),
	(138, 2, 'Town Hall'),
	(138, 3, 'Thummulla'),
	(138, 4, 'Kirulapone'),
	(138, 5, 'Nugegoda'),
	(138, 6, 'Maharagama'),
	(154, 1, 'Borella'),
	(154, 2, 'Thummulla'),
	(154, 3, 'Bambalapitiya'),
	(154, 4, 'Wellawatte'),
	(154, 5, 'Dehiwala'),
	(154, 6, 'Mount Lavinia'),
	(177, 1, 'Kollupitiya'),
	(177, 2, 'Town Hall'),
	(177, 3, 'Borella'),
	(177, 4, 'Rajagiriya'),
	(177, 5, 'Battaramulla');
