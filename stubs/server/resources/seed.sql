-- Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
-- Schema and seed rows of the stand-in's in-memory H2 database (MODE=MySQL, identifiers keep
-- their case and match case-insensitively). Column names are the JSON keys the app reads, so a
-- plain SELECT gives the right keys. One section per business area; each area adds its own tables
-- under its own header only.

-- =====================================================================
-- Session
-- =====================================================================

-- Routes (users). Nivel: 0 admin, 1 management, 2 supervisor, 3 seller route
-- (3 opens the indicators at login and cannot pick another route; 0 and 3 may order "for the seller").
-- Zona 09 -> symbol L, 08 -> Q, anything else -> $.
CREATE TABLE rutas (
    WhsCode      VARCHAR(20)  PRIMARY KEY,
    WhsName      VARCHAR(100) NOT NULL,
    Clave        VARCHAR(50)  NOT NULL,
    Nivel        INT          NOT NULL DEFAULT 3,
    Zona         VARCHAR(10)  NOT NULL DEFAULT '09',
    Bono         INT          NOT NULL DEFAULT 0,
    RutaPropia   INT          NOT NULL DEFAULT 0,
    CambiaPrecio INT          NOT NULL DEFAULT 0,
    TxtMsg       VARCHAR(255) NOT NULL DEFAULT '',
    TipoMsg      INT          NOT NULL DEFAULT 0   -- 0 none, 1 info, 2 warning, 3 error
);

INSERT INTO rutas (WhsCode, WhsName, Clave, Nivel, Zona, Bono, RutaPropia, CambiaPrecio, TxtMsg, TipoMsg) VALUES
('ADMIN', 'Administrador del sistema',   '1234', 0, '09', 1, 0, 1, '', 0),
('GER01', 'Gerencia comercial',          '1111', 1, '09', 0, 0, 1, '', 0),
('SUP08', 'Supervisor zona 08',          '2222', 2, '08', 0, 0, 0, 'Reunión de supervisores el lunes a las 7:00', 3),
('R0901', 'Ruta 0901 - Juan Pérez',      '3901', 3, '09', 1, 0, 0, 'Recuerde sincronizar sus series antes de facturar', 1),
('R0802', 'Ruta 0802 - María López',     '3802', 3, '08', 0, 1, 1, 'Su ruta tiene pedidos pendientes de confirmar', 2),
('R0103', 'Ruta 0103 - Carlos Martínez', '3103', 3, '01', 1, 1, 0, '', 0);

-- Device ids (ANDROID_ID) and the route last logged in from each; cuenta.php reads it,
-- inicio.php writes it at every successful login.
CREATE TABLE dispositivos (
    IdDispositivo VARCHAR(64) PRIMARY KEY,
    WhsCode       VARCHAR(20) NOT NULL,
    Device        VARCHAR(255) NOT NULL DEFAULT '',
    Fecha         TIMESTAMP   NOT NULL DEFAULT LOCALTIMESTAMP
);

INSERT INTO dispositivos (IdDispositivo, WhsCode, Device) VALUES
('9774d56d682e549c', 'R0901', 'seed device');

-- Log of logins (E), refused logins (X) and logouts (S).
CREATE TABLE sesiones (
    Id            INT AUTO_INCREMENT PRIMARY KEY,
    WhsCode       VARCHAR(20)  NOT NULL,
    IdDispositivo VARCHAR(64)  NOT NULL DEFAULT '',
    Device        VARCHAR(255) NOT NULL DEFAULT '',
    Version       VARCHAR(20)  NOT NULL DEFAULT '',
    Tipo          CHAR(1)      NOT NULL,
    Fecha         TIMESTAMP    NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Settings. VersionMinima: an app sending a lower version gets AppVersion "1" (update required).
-- VersionNueva: what version.php offers (the app offers the download when it is > 40).
CREATE TABLE ajustes (
    Nombre VARCHAR(50)  PRIMARY KEY,
    Valor  VARCHAR(255) NOT NULL
);

INSERT INTO ajustes (Nombre, Valor) VALUES
('VersionMinima', '40'),
('VersionNueva',  '40');

-- Menu options. Img is a path the app prefixes with the backend address; the stand-in
-- generates a small image for any .png/.jpg under /riosotoapp/img/.
CREATE TABLE opciones (
    IdOpcion INT          PRIMARY KEY,
    Img      VARCHAR(255) NOT NULL,
    Opcion   VARCHAR(100) NOT NULL,
    Ayuda    VARCHAR(500) NOT NULL,
    Orden    INT          NOT NULL
);

INSERT INTO opciones (IdOpcion, Img, Opcion, Ayuda, Orden) VALUES
(0,  '/riosotoapp/img/menu/op00.png', 'Catálogo',                 'Imágenes de los productos.', 1),
(1,  '/riosotoapp/img/menu/op01.png', 'Inicio de operación',      'Vuelve a la pantalla de inicio.', 2),
(2,  '/riosotoapp/img/menu/op02.png', 'Inventario de productos',  'Conteo físico de productos en el cliente.', 3),
(3,  '/riosotoapp/img/menu/op03.png', 'Pedidos',                  'Toma de pedidos por cliente.', 4),
(4,  '/riosotoapp/img/menu/op04.png', 'Facturación',              'Facturas, créditos fiscales y notas.', 5),
(5,  '/riosotoapp/img/menu/op05.png', 'Consultar pedidos',        'Pedidos y facturas de la ruta.', 6),
(6,  '/riosotoapp/img/menu/op06.png', 'Comentarios de clientes',  'Registrar un comentario de visita.', 7),
(7,  '/riosotoapp/img/menu/op07.png', 'Inventario de equipos',    'Verificar los equipos en el cliente.', 8),
(9,  '/riosotoapp/img/menu/op09.png', 'Posición de clientes',     'Guardar la ubicación del cliente.', 9),
(10, '/riosotoapp/img/menu/op10.png', 'Cumplimiento de ruta',     'Clientes atendidos del día.', 10),
(11, '/riosotoapp/img/menu/op11.png', 'Liberar ruta',             'Liberar una ruta para otro día.', 11),
(12, '/riosotoapp/img/menu/op12.png', 'Cliente nuevo',            'Solicitar el alta de un cliente.', 12),
(13, '/riosotoapp/img/menu/op13.png', 'Indicadores',              'Ventas, metas y proyección.', 13),
(15, '/riosotoapp/img/menu/op15.png', 'Encuesta a clientes',      'Preguntas de la encuesta activa.', 14),
(16, '/riosotoapp/img/menu/op16.png', 'Despacho de pedidos',      'Pedidos por despachar.', 15),
(17, '/riosotoapp/img/menu/op17.png', 'Anular documentos',        'Anular un documento por número.', 16),
(18, '/riosotoapp/img/menu/op18.png', 'Firmar compras',           'Cuadros de compra por firmar.', 17),
(19, '/riosotoapp/img/menu/op19.png', 'Historial de ubicaciones', 'Ubicaciones registradas por ruta.', 18),
(20, '/riosotoapp/img/menu/op20.png', 'Validar OT',               'Autorizar órdenes de trabajo.', 19),
(21, '/riosotoapp/img/menu/op21.png', 'Asignar técnicos',         'Asignar técnicos a una OT.', 20),
(24, '/riosotoapp/img/menu/op24.png', 'OT asignadas',             'Registrar trabajos de una OT.', 21),
(25, '/riosotoapp/img/menu/op25.png', 'Repuestos de OT',          'Solicitar repuestos para una OT.', 22),
(26, '/riosotoapp/img/menu/op26.png', 'Cierre de OT',             'Cerrar una orden de trabajo.', 23),
(28, '/riosotoapp/img/menu/op28.png', 'Gráficas',                 'Venta diaria, acumulada y metas.', 24),
(29, '/riosotoapp/img/menu/op29.png', 'Modificar clientes',       'Editar los datos de un cliente.', 25),
(30, '/riosotoapp/img/menu/op30.png', 'Indicadores por ruta',     'KPI del día por ruta.', 26),
(31, '/riosotoapp/img/menu/op31.png', 'Estado de existencias',    'Existencias por producto.', 27),
(32, '/riosotoapp/img/menu/op32.png', 'Reportes de ventas',       'Generar reportes en PDF.', 28),
(33, '/riosotoapp/img/menu/op33.png', 'Consulta de equipos',      'Datos de un equipo por código QR.', 29),
(34, '/riosotoapp/img/menu/op34.png', 'Registro de temperatura',  'Temperatura de cuartos fríos.', 30),
(35, '/riosotoapp/img/menu/op35.png', 'Confirmar pedidos',        'Confirmar la recepción de pedidos.', 31),
(36, '/riosotoapp/img/menu/op36.png', 'Firmar trabajos',          'Órdenes de trabajo por firmar.', 32),
(37, '/riosotoapp/img/menu/op37.png', 'Asignar vehículo',         'Entrada y salida de vehículos.', 33);

-- Which level sees which option. Level 0 sees every option.
CREATE TABLE nivel_opciones (
    Nivel    INT NOT NULL,
    IdOpcion INT NOT NULL,
    PRIMARY KEY (Nivel, IdOpcion)
);

INSERT INTO nivel_opciones (Nivel, IdOpcion) SELECT 0, IdOpcion FROM opciones;
INSERT INTO nivel_opciones (Nivel, IdOpcion) SELECT 1, IdOpcion FROM opciones
    WHERE IdOpcion IN (0, 5, 10, 11, 13, 18, 19, 20, 28, 30, 31, 32, 33, 36, 37);
INSERT INTO nivel_opciones (Nivel, IdOpcion) SELECT 2, IdOpcion FROM opciones
    WHERE IdOpcion IN (0, 3, 5, 9, 10, 11, 13, 16, 19, 21, 24, 25, 26, 29, 30, 31, 32, 34);
INSERT INTO nivel_opciones (Nivel, IdOpcion) SELECT 3, IdOpcion FROM opciones
    WHERE IdOpcion IN (0, 2, 3, 4, 5, 6, 7, 9, 10, 12, 13, 15, 17, 30, 35);

-- Catalogue / gallery images (paths; imagenes.php answers full URLs).
CREATE TABLE imagenes (
    Id      INT AUTO_INCREMENT PRIMARY KEY,
    Imagen1 VARCHAR(255) NOT NULL,   -- large image
    Imagen2 VARCHAR(255) NOT NULL,   -- thumbnail
    Orden   INT          NOT NULL DEFAULT 0,
    Activo  INT          NOT NULL DEFAULT 1
);

INSERT INTO imagenes (Imagen1, Imagen2, Orden, Activo) VALUES
('/riosotoapp/img/catalogo/cat01.jpg', '/riosotoapp/img/catalogo/cat01_min.jpg', 1, 1),
('/riosotoapp/img/catalogo/cat02.jpg', '/riosotoapp/img/catalogo/cat02_min.jpg', 2, 1),
('/riosotoapp/img/catalogo/cat03.jpg', '/riosotoapp/img/catalogo/cat03_min.jpg', 3, 1),
('/riosotoapp/img/catalogo/cat04.jpg', '/riosotoapp/img/catalogo/cat04_min.jpg', 4, 1),
('/riosotoapp/img/catalogo/cat05.jpg', '/riosotoapp/img/catalogo/cat05_min.jpg', 5, 0);

-- =====================================================================
-- Clients
-- =====================================================================

-- Clients; Ruta is the route (rutas.WhsCode) that visits them. GroupNum 4 lets a client buy on
-- credit; Dcto is its discount.
CREATE TABLE clientes (
    CardCode   VARCHAR(20)  PRIMARY KEY,
    CardName   VARCHAR(100) NOT NULL,
    Ruta       VARCHAR(20)  NOT NULL,
    GroupNum   VARCHAR(10)  NOT NULL DEFAULT '3',
    Dcto       VARCHAR(10)  NOT NULL DEFAULT '0'
);

INSERT INTO clientes (CardCode, CardName, Ruta, GroupNum, Dcto) VALUES
('CSM00042', 'Servicio a domicilio', 'ADMIN', '3', '0'),
('CL000101', 'Tienda La Esperanza', 'ADMIN', '4', '0'),
('CL000102', 'Abarrotes San José', 'ADMIN', '3', '0'),
('CL090101', 'Mini Super El Sol', 'R0901', '4', '0'),
('CL090102', 'Tienda Doña Rosa', 'R0901', '3', '0'),
('CL080201', 'Despensa Familiar', 'R0802', '4', '0'),
('CL010301', 'Comercial Martínez', 'R0103', '3', '0');

-- =====================================================================
-- Sales
-- =====================================================================

-- Products: stock (OnHand), packing (Embalaje), prices by route or wholesale volume, bonus.
CREATE TABLE productos (
    ItemCode      VARCHAR(20)  PRIMARY KEY,
    ItemName      VARCHAR(100) NOT NULL,
    Sabor         VARCHAR(50)  NOT NULL DEFAULT '',
    CodeBars      VARCHAR(30)  NOT NULL DEFAULT '',
    U_TipoProd    VARCHAR(10)  NOT NULL,
    OnHand        DOUBLE       NOT NULL DEFAULT 0,
    Embalaje      INT          NOT NULL DEFAULT 1,
    Precio        DOUBLE       NOT NULL DEFAULT 0,
    PrecioRuta    DOUBLE       NOT NULL DEFAULT 0,
    PrecioMayoreo DOUBLE       NOT NULL DEFAULT 0,
    Volumen       INT          NOT NULL DEFAULT 0,
    Bono          INT          NOT NULL DEFAULT 0,
    BonoUnd       INT          NOT NULL DEFAULT 0
);

INSERT INTO productos (ItemCode, ItemName, Sabor, CodeBars, U_TipoProd, OnHand, Embalaje, Precio, PrecioRuta, PrecioMayoreo, Volumen, Bono, BonoUnd) VALUES
('100101', 'Helado de vainilla 1 L', 'Vainilla', '7410001001011', '27', 120, 6, 2.50, 2.40, 2.20, 24, 12, 1),
('100102', 'Helado de fresa 1 L', 'Fresa', '7410001001028', '27', 80, 6, 2.50, 2.40, 2.20, 24, 12, 1),
('200201', 'Paleta de chocolate', 'Chocolate', '7410002002015', '52', 300, 12, 0.60, 0.55, 0.50, 48, 0, 0),
('300301', 'Sorbete de limón 5 L', 'Limón', '7410003003012', '31', 10, 1, 9.75, 9.50, 9.00, 5, 0, 0);

-- Documents the app sends (envio.php): orders (P, V) and invoices (F, with TipoDoc F/C/N/D), and
-- their lines. Estado A active, N void.
CREATE TABLE documentos (
    Id            INT AUTO_INCREMENT PRIMARY KEY,
    PedidoUnico   VARCHAR(20)  NOT NULL,
    Ruta          VARCHAR(20)  NOT NULL,
    CardCode      VARCHAR(20)  NOT NULL DEFAULT '',
    Tipo          CHAR(1)      NOT NULL,
    TipoDoc       VARCHAR(4)   NOT NULL DEFAULT '',
    NumDoc        VARCHAR(20)  NOT NULL DEFAULT '',
    Total         DOUBLE       NOT NULL DEFAULT 0,
    FechaEntrega  VARCHAR(20)  NOT NULL DEFAULT '',
    FechaPedido   VARCHAR(30)  NOT NULL DEFAULT '',
    Estado        CHAR(1)      NOT NULL DEFAULT 'A'
);

CREATE TABLE documento_lineas (
    PedidoUnico    VARCHAR(20) NOT NULL,
    ItemCode       VARCHAR(20) NOT NULL,
    Cantidad       INT         NOT NULL,
    PrecioUnitario DOUBLE      NOT NULL
);

-- =====================================================================
-- Orders
-- =====================================================================

-- =====================================================================
-- Work orders
-- =====================================================================

-- =====================================================================
-- Indicators
-- =====================================================================

-- Monthly sales targets per route (Anio, Mes). The seed sets this month's targets.
CREATE TABLE metas (
    Ruta  VARCHAR(20) NOT NULL,
    Anio  INT         NOT NULL,
    Mes   INT         NOT NULL,
    Meta  DOUBLE      NOT NULL,
    PRIMARY KEY (Ruta, Anio, Mes)
);

INSERT INTO metas (Ruta, Anio, Mes, Meta)
SELECT r.Ruta, YEAR(CURRENT_DATE), MONTH(CURRENT_DATE), r.Meta FROM (VALUES
    ('R0901', 30000.0), ('R0802', 25000.0), ('R0103', 20000.0)) AS r(Ruta, Meta);

-- Product families (productos.U_TipoProd) as the sales indicators name them.
CREATE TABLE familias_producto (
    U_TipoProd VARCHAR(10)  PRIMARY KEY,
    Nombre     VARCHAR(50)  NOT NULL
);

INSERT INTO familias_producto (U_TipoProd, Nombre) VALUES
('27', 'Helados'),
('52', 'Paletas'),
('31', 'Sorbetes');

-- The KPIs of a route's day (kpiruta.php), in order. Clave picks the computation:
-- CUMPLIMIENTO attended / planned stops (the first row opens route compliance), VENTA the day's
-- sale against the daily target, EFECTIVIDAD stops with an invoice / stops visited, COBERTURA
-- planned clients invoiced this month / planned clients.
CREATE TABLE kpis (
    Orden  INT          PRIMARY KEY,
    Clave  VARCHAR(20)  NOT NULL,
    Tipo   VARCHAR(100) NOT NULL,
    Activo INT          NOT NULL DEFAULT 1
);

INSERT INTO kpis (Orden, Clave, Tipo, Activo) VALUES
(1, 'CUMPLIMIENTO', 'Cumplimiento de ruta', 1),
(2, 'VENTA',        'Venta del día / meta diaria', 1),
(3, 'EFECTIVIDAD',  'Efectividad de visita', 1),
(4, 'COBERTURA',    'Cobertura del mes', 1);

-- Visit plans: the stops of a route. DiaSemana 1 Monday .. 7 Sunday, 0 every day. Latitud and
-- Longitud are where the stop is (the maps and Coordenadas come from them).
CREATE TABLE itinerarios (
    Ruta      VARCHAR(20) NOT NULL,
    CardCode  VARCHAR(20) NOT NULL,
    DiaSemana INT         NOT NULL DEFAULT 0,
    Orden     INT         NOT NULL DEFAULT 0,
    Latitud   DOUBLE      NOT NULL,
    Longitud  DOUBLE      NOT NULL,
    PRIMARY KEY (Ruta, CardCode, DiaSemana)
);

INSERT INTO itinerarios (Ruta, CardCode, DiaSemana, Orden, Latitud, Longitud) VALUES
('R0901', 'CL090101', 0, 1, 14.0818, -87.2068),
('R0901', 'CL090102', 0, 2, 14.0902, -87.1911),
('R0802', 'CL080201', 0, 1, 14.6349, -90.5069),
('R0103', 'CL010301', 0, 1, 13.6929, -89.2182);

-- Visits without a sale that a route reported (a stop closed, no order), with its comment.
CREATE TABLE visitas_ruta (
    Id         INT AUTO_INCREMENT PRIMARY KEY,
    Ruta       VARCHAR(20)  NOT NULL,
    CardCode   VARCHAR(20)  NOT NULL,
    Fecha      DATE         NOT NULL,
    Comentario VARCHAR(255) NOT NULL DEFAULT ''
);

INSERT INTO visitas_ruta (Ruta, CardCode, Fecha, Comentario) VALUES
('R0901', 'CL090102', CURRENT_DATE, 'Cliente cerrado, se visita mañana');

-- Past sales for the figures (invoices F, active A; one void N that must not count), dated in
-- the app's own format (year-month-day-h:m:s): this month's first day, today, and the same month
-- last year. Their lines carry the product families of the pie.
INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Estado)
SELECT d.PedidoUnico, d.Ruta, d.CardCode, 'F', 'F', d.NumDoc, d.Total,
       FORMATDATETIME(d.Desde, 'yyyy-M-d'),
       FORMATDATETIME(d.Desde, 'yyyy-M-d') || '-9:30:0', d.Estado
FROM (VALUES
    ('IND-0901-1', 'R0901', 'CL090102', '90001', 1200.0, 'A', DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)),
    ('IND-0901-2', 'R0901', 'CL090101', '90002',  450.0, 'A', CURRENT_DATE),
    ('IND-0901-3', 'R0901', 'CL090101', '90003',  999.0, 'N', CURRENT_DATE),
    ('IND-0901-4', 'R0901', 'CL090101', '89001', 26000.0, 'A', DATEADD('YEAR', -1, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE))),
    ('IND-0802-1', 'R0802', 'CL080201', '80001',  800.0, 'A', DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)),
    ('IND-0802-2', 'R0802', 'CL080201', '79001', 21000.0, 'A', DATEADD('YEAR', -1, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE))),
    ('IND-0103-1', 'R0103', 'CL010301', '10001',  650.0, 'A', DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)),
    ('IND-0103-2', 'R0103', 'CL010301', '09001', 15000.0, 'A', DATEADD('YEAR', -1, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)))
) AS d(PedidoUnico, Ruta, CardCode, NumDoc, Total, Estado, Desde);

INSERT INTO documento_lineas (PedidoUnico, ItemCode, Cantidad, PrecioUnitario) VALUES
('IND-0901-1', '300301', 100, 9.00),
('IND-0901-1', '100102', 120, 2.50),
('IND-0901-2', '100101', 100, 2.50),
('IND-0901-2', '200201', 400, 0.50),
('IND-0901-3', '100101', 400, 2.4975),
('IND-0802-1', '100101', 320, 2.50),
('IND-0103-1', '200201', 1300, 0.50);

-- Drivers; a 4-character Codigo is what their badge's code holds. Their photos are served at
-- /riosotoapp/motoristas/<Codigo>.jpg.
CREATE TABLE motoristas (
    Codigo VARCHAR(4)   PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    Ruta   VARCHAR(20)  NOT NULL
);

INSERT INTO motoristas (Codigo, Nombre, Ruta) VALUES
('M001', 'José Hernández', 'R0901'),
('M002', 'Ana Gómez',      'R0802'),
('M003', 'Luis Rivas',     'R0103');

-- Vehicle entries (E) and exits (S): driver's route, plate, km, tank level and the 15 checklist
-- answers (SI / NO) as asignarvehiculo.php receives them.
CREATE TABLE vehiculo_bitacora (
    Id      INT AUTO_INCREMENT PRIMARY KEY,
    Usuario VARCHAR(20)  NOT NULL,
    Ruta    VARCHAR(20)  NOT NULL,
    Placa   VARCHAR(20)  NOT NULL,
    Km      VARCHAR(20)  NOT NULL,
    Tanque  DOUBLE       NOT NULL,
    Marca   CHAR(1)      NOT NULL,
    Item01 VARCHAR(2) NOT NULL, Item02 VARCHAR(2) NOT NULL, Item03 VARCHAR(2) NOT NULL,
    Item04 VARCHAR(2) NOT NULL, Item05 VARCHAR(2) NOT NULL, Item06 VARCHAR(2) NOT NULL,
    Item07 VARCHAR(2) NOT NULL, Item08 VARCHAR(2) NOT NULL, Item09 VARCHAR(2) NOT NULL,
    Item10 VARCHAR(2) NOT NULL, Item11 VARCHAR(2) NOT NULL, Item12 VARCHAR(2) NOT NULL,
    Item13 VARCHAR(2) NOT NULL, Item14 VARCHAR(2) NOT NULL, Item15 VARCHAR(2) NOT NULL,
    Registro TIMESTAMP   NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Route releases asked for (liberacion.php): the route, the app's date text, who asked, state
-- (S asked) and the reason.
CREATE TABLE liberaciones (
    Id       INT AUTO_INCREMENT PRIMARY KEY,
    Ruta     VARCHAR(20)  NOT NULL,
    Fecha    VARCHAR(30)  NOT NULL,
    Usuario  VARCHAR(20)  NOT NULL,
    Estado   CHAR(1)      NOT NULL,
    Motivo   VARCHAR(255) NOT NULL,
    Registro TIMESTAMP    NOT NULL DEFAULT LOCALTIMESTAMP
);

-- Equipment placed at clients, for the equipment inventory (equipos.php).
CREATE TABLE equipos_cliente (
    EqCodigo   VARCHAR(20) PRIMARY KEY,
    CardCode   VARCHAR(20) NOT NULL,
    EqContrato VARCHAR(20) NOT NULL,
    EqFecha    VARCHAR(20) NOT NULL
);

INSERT INTO equipos_cliente (EqCodigo, CardCode, EqContrato, EqFecha) VALUES
('EQ-1001', 'CL000101', 'CT-501', '2023-02-14'),
('EQ-1002', 'CL000101', 'CT-502', '2024-06-03'),
('EQ-2001', 'CL090101', 'CT-601', '2022-11-20'),
('EQ-3001', 'CL010301', 'CT-701', '2024-01-09');

-- Equipment inventory rows (inventario.php): one per piece of equipment, Verificado 1 seen, 0 not.
CREATE TABLE inventario_equipos (
    Id          INT AUTO_INCREMENT PRIMARY KEY,
    CodVendedor VARCHAR(20) NOT NULL,
    CodCliente  VARCHAR(20) NOT NULL,
    CodEquipo   VARCHAR(20) NOT NULL,
    Fecha       VARCHAR(30) NOT NULL,
    Verificado  INT         NOT NULL
);

-- Physical product counts at a client (inventariofisico.php).
CREATE TABLE inventario_fisico (
    Id          INT AUTO_INCREMENT PRIMARY KEY,
    CodVendedor VARCHAR(20) NOT NULL,
    CodCliente  VARCHAR(20) NOT NULL,
    CodProducto VARCHAR(20) NOT NULL,
    Cantidad    DOUBLE      NOT NULL,
    Fecha       VARCHAR(30) NOT NULL
);
