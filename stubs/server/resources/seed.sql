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
    Dcto       VARCHAR(10)  NOT NULL DEFAULT '0',
    -- The client's file (clientenuevo.php / clinfo.php / clienteupdate.php): names as the app shows
    -- them (type, department and municipality by their Descripcion), visiting days Y/N.
    NombreNegocio VARCHAR(100) NOT NULL DEFAULT '',
    TipoCliente   VARCHAR(50)  NOT NULL DEFAULT '',
    DUI           VARCHAR(20)  NOT NULL DEFAULT '',
    NIT           VARCHAR(20)  NOT NULL DEFAULT '',
    No_Registro   VARCHAR(20)  NOT NULL DEFAULT '',
    Telefono      VARCHAR(20)  NOT NULL DEFAULT '',
    Email         VARCHAR(100) NOT NULL DEFAULT '',
    Departamento  VARCHAR(50)  NOT NULL DEFAULT '',
    Municipio     VARCHAR(50)  NOT NULL DEFAULT '',
    Direccion     VARCHAR(255) NOT NULL DEFAULT '',
    Lun CHAR(1) NOT NULL DEFAULT 'N',
    Mar CHAR(1) NOT NULL DEFAULT 'N',
    Mie CHAR(1) NOT NULL DEFAULT 'N',
    Jue CHAR(1) NOT NULL DEFAULT 'N',
    Vie CHAR(1) NOT NULL DEFAULT 'N',
    Sab CHAR(1) NOT NULL DEFAULT 'N',
    FechaAlta     VARCHAR(30)  NOT NULL DEFAULT '',
    -- Last recorded position (geo.php); NULL until one is recorded.
    Latitud       DOUBLE,
    Longitud      DOUBLE
);

INSERT INTO clientes (CardCode, CardName, Ruta, GroupNum, Dcto) VALUES
('CSM00042', 'Servicio a domicilio', 'ADMIN', '3', '0'),
('CL000101', 'Tienda La Esperanza', 'ADMIN', '4', '0'),
('CL000102', 'Abarrotes San José', 'ADMIN', '3', '0'),
('CL090101', 'Mini Super El Sol', 'R0901', '4', '0'),
('CL090102', 'Tienda Doña Rosa', 'R0901', '3', '0'),
('CL080201', 'Despensa Familiar', 'R0802', '4', '0'),
('CL010301', 'Comercial Martínez', 'R0103', '3', '0');

-- The files and known positions of some seeded clients.
UPDATE clientes SET NombreNegocio = 'Tienda La Esperanza', TipoCliente = 'Tienda', DUI = '01234567-8', NIT = '0614-010190-101-1',
    No_Registro = '12345-6', Telefono = '2222-0101', Email = 'esperanza@correo.example', Departamento = 'San Salvador',
    Municipio = 'Mejicanos', Direccion = 'Calle El Progreso #12', Lun = 'Y', Jue = 'Y', Latitud = 13.7240, Longitud = -89.2130
    WHERE CardCode = 'CL000101';
UPDATE clientes SET NombreNegocio = 'Abarrotes San José', TipoCliente = 'Mayorista', DUI = '02345678-9', NIT = '0511-020285-102-2',
    No_Registro = '23456-7', Telefono = '2222-0102', Email = 'sanjose@correo.example', Departamento = 'La Libertad',
    Municipio = 'Colón', Direccion = 'Km 24 carretera a Sonsonate', Mar = 'Y', Vie = 'Y', Latitud = 13.7120, Longitud = -89.3600
    WHERE CardCode = 'CL000102';
UPDATE clientes SET Latitud = 13.6980, Longitud = -89.1910 WHERE CardCode = 'CSM00042';
UPDATE clientes SET Latitud = 13.7000, Longitud = -89.2000 WHERE CardCode = 'CL090101';

-- Codes of clients registered from the app (clientenuevo.php): CN000001, CN000002, ...
CREATE SEQUENCE clientes_nuevos START WITH 1;

CREATE TABLE tipos_cliente (
    Id          INT AUTO_INCREMENT PRIMARY KEY,
    Descripcion VARCHAR(50) NOT NULL
);

INSERT INTO tipos_cliente (Descripcion) VALUES ('Tienda'), ('Mayorista'), ('Supermercado'), ('Restaurante');

CREATE TABLE departamentos (
    Codigo      VARCHAR(4)  PRIMARY KEY,
    Descripcion VARCHAR(50) NOT NULL
);

INSERT INTO departamentos (Codigo, Descripcion) VALUES ('06', 'San Salvador'), ('05', 'La Libertad'), ('03', 'Sonsonate');

CREATE TABLE municipios (
    Id          INT AUTO_INCREMENT PRIMARY KEY,
    Depto       VARCHAR(4)  NOT NULL,
    Descripcion VARCHAR(50) NOT NULL
);

INSERT INTO municipios (Depto, Descripcion) VALUES
('06', 'San Salvador'), ('06', 'Mejicanos'), ('06', 'Soyapango'),
('05', 'Santa Tecla'), ('05', 'Colón'), ('05', 'Zaragoza'),
('03', 'Sonsonate'), ('03', 'Izalco');

-- Comment types (tiposcoment.php) and the comments sent (comentarios_geo.php, fecha as the app sends it).
CREATE TABLE tipos_comentario (
    Id   INT AUTO_INCREMENT PRIMARY KEY,
    Tipo VARCHAR(50) NOT NULL
);

INSERT INTO tipos_comentario (Tipo) VALUES ('Cliente ausente'), ('Negocio cerrado'), ('Falta de dinero'),
('Existencia de producto'), ('Comentario de cliente');

CREATE TABLE comentarios (
    Id         INT AUTO_INCREMENT PRIMARY KEY,
    Ruta       VARCHAR(20)  NOT NULL,
    CardCode   VARCHAR(20)  NOT NULL,
    Tipo       VARCHAR(50)  NOT NULL,
    Comentario VARCHAR(500) NOT NULL,
    Fecha      VARCHAR(30)  NOT NULL,
    Longitud   DOUBLE       NOT NULL DEFAULT 0,
    Latitud    DOUBLE       NOT NULL DEFAULT 0
);

-- Client positions recorded by a route (geo.php), read back by ubicaciones.php.
CREATE TABLE posiciones (
    Id        INT AUTO_INCREMENT PRIMARY KEY,
    Ruta      VARCHAR(20)  NOT NULL,
    CardCode  VARCHAR(20)  NOT NULL,
    Latitud   DOUBLE       NOT NULL,
    Longitud  DOUBLE       NOT NULL,
    Direccion VARCHAR(255) NOT NULL DEFAULT '',
    FechaHora TIMESTAMP    NOT NULL
);

INSERT INTO posiciones (Ruta, CardCode, Latitud, Longitud, Direccion, FechaHora) VALUES
('R0901', 'CL090101', 13.7000, -89.2000, 'Dirección: Colonia Escalón', TIMESTAMP '2026-03-02 08:15:00'),
('R0901', 'CL090102', 13.7050, -89.2100, 'Dirección: Colonia Miramonte', TIMESTAMP '2026-03-02 09:40:00'),
('R0802', 'CL080201', 13.6500, -89.2800, 'Dirección: Santa Tecla', TIMESTAMP '2026-03-02 10:05:00');

-- Surveys (preguntas.php gives the one with the Estado asked for).
CREATE TABLE encuestas (
    IdEncuesta  INT PRIMARY KEY,
    Estado      CHAR(1)      NOT NULL,
    Pregunta_1  VARCHAR(200) NOT NULL,
    Pregunta_2  VARCHAR(200) NOT NULL,
    Pregunta_3  VARCHAR(200) NOT NULL,
    Pregunta_4  VARCHAR(200) NOT NULL,
    Pregunta_5  VARCHAR(200) NOT NULL,
    Pregunta_6  VARCHAR(200) NOT NULL,
    Pregunta_7  VARCHAR(200) NOT NULL,
    Pregunta_8  VARCHAR(200) NOT NULL,
    Pregunta_9  VARCHAR(200) NOT NULL,
    Pregunta_10 VARCHAR(200) NOT NULL
);

INSERT INTO encuestas VALUES
(1, 'I', 'Pregunta antigua 1', 'Pregunta antigua 2', 'Pregunta antigua 3', 'Pregunta antigua 4', 'Pregunta antigua 5',
    'Pregunta antigua 6', 'Pregunta antigua 7', 'Pregunta antigua 8', 'Pregunta antigua 9', 'Pregunta antigua 10'),
(2, 'A', '¿Cómo califica la atención del vendedor?', '¿Cómo califica la puntualidad de la entrega?',
    '¿Cómo califica la calidad de los productos?', '¿Cómo califica la variedad de sabores?', '¿Cómo califica los precios?',
    '¿Cómo califica el estado de los equipos de frío?', '¿Cómo califica la frecuencia de visita?',
    '¿Cómo califica las promociones?', '¿Cómo califica la atención a reclamos?', '¿Cómo califica el servicio en general?');

-- =====================================================================
-- Sales
-- =====================================================================

-- Product types: one grid cell each (order and invoicing screens). Devolucion 1: the type may be
-- returned (document D).
CREATE TABLE tipos_producto (
    U_TipoProd  VARCHAR(10)  PRIMARY KEY,
    Descripcion VARCHAR(100) NOT NULL,
    UrlImagen1  VARCHAR(255) NOT NULL,   -- grid image (path; the scripts answer full URLs)
    UrlImagen2  VARCHAR(255) NOT NULL,   -- image on the product screen
    Orden       INT          NOT NULL DEFAULT 0,
    Devolucion  INT          NOT NULL DEFAULT 1
);

INSERT INTO tipos_producto (U_TipoProd, Descripcion, UrlImagen1, UrlImagen2, Orden, Devolucion) VALUES
('27', 'Helados de litro',  '/riosotoapp/img/productos/t27.png', '/riosotoapp/img/productos/t27_det.png', 1, 1),
('52', 'Paletas',           '/riosotoapp/img/productos/t52.png', '/riosotoapp/img/productos/t52_det.png', 2, 1),
('31', 'Sorbetes de galón', '/riosotoapp/img/productos/t31.png', '/riosotoapp/img/productos/t31_det.png', 3, 0),
('61', 'Conos',             '/riosotoapp/img/productos/t61.png', '/riosotoapp/img/productos/t61_det.png', 4, 1);

-- Products: stock (OnHand), packing (Embalaje), prices by route or wholesale volume, bonus.
-- Precio is the list price, PrecioRuta the lowest price a route may set, PrecioMayoreo the price
-- from Volumen units on (routes with RutaPropia). Bono units are given per BonoUnd units bought
-- when the invoice applies bonus (types 27 and 52 follow their own rule in the app). Prices carry
-- IVA; for crédito fiscal and notes the scripts answer them without it.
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
    BonoUnd       INT          NOT NULL DEFAULT 1
);

INSERT INTO productos (ItemCode, ItemName, Sabor, CodeBars, U_TipoProd, OnHand, Embalaje, Precio, PrecioRuta, PrecioMayoreo, Volumen, Bono, BonoUnd) VALUES
('100101', 'Helado de vainilla 1 L', 'Vainilla', '7410001001011', '27', 120, 6, 2.50, 2.40, 2.20, 24, 12, 1),
('100102', 'Helado de fresa 1 L', 'Fresa', '7410001001028', '27', 80, 6, 2.50, 2.40, 2.20, 24, 12, 1),
('200201', 'Paleta de chocolate', 'Chocolate', '7410002002015', '52', 300, 12, 0.60, 0.55, 0.50, 48, 0, 1),
('300301', 'Sorbete de limón 5 L', 'Limón', '7410003003012', '31', 10, 1, 9.75, 9.50, 9.00, 5, 0, 1),
('610101', 'Cono de vainilla', 'Vainilla', '7410006101015', '61', 600, 12, 0.50, 0.45, 0.40, 48, 1, 12),
('610102', 'Cono de fresa', 'Fresa', '7410006101022', '61', 36, 12, 0.50, 0.45, 0.40, 48, 1, 12);

-- Document series by route and type (F factura, C crédito fiscal, N nota de crédito). The next
-- number follows the highest number sent in that series. Estado P: received, active after the
-- route synchronises its series (sincronizar.php tipo SR).
CREATE TABLE series (
    Ruta           VARCHAR(20) NOT NULL,
    Tipo           CHAR(1)     NOT NULL,
    SeriePrincipal VARCHAR(20) NOT NULL,
    Series         INT         NOT NULL,
    NumInicial     INT         NOT NULL,
    NumFinal       INT         NOT NULL,
    Estado         CHAR(1)     NOT NULL DEFAULT 'A',
    PRIMARY KEY (Ruta, Tipo, Series)
);

INSERT INTO series (Ruta, Tipo, SeriePrincipal, Series, NumInicial, NumFinal, Estado) VALUES
('ADMIN', 'F', '19FAC000A', 11, 1001, 1500, 'A'),
('ADMIN', 'C', '19CCF000A', 12, 501, 600, 'A'),
('ADMIN', 'N', '19NC0000A', 13, 101, 200, 'P'),
('R0901', 'F', '19FAC0901', 21, 2001, 2500, 'P'),
('R0901', 'C', '19CCF0901', 22, 801, 900, 'P'),
('R0802', 'F', '19FAC0802', 31, 3001, 3500, 'A'),
('R0802', 'C', '19CCF0802', 32, 901, 1000, 'A'),
('R0103', 'F', '19FAC0103', 41, 4001, 4002, 'A');

-- Documents the app sends (envio.php): orders (P, V) and invoices (F, with TipoDoc F/C/N/D), and
-- their lines. Estado A active, N void. Pago 3 cash, 4 credit; PaidToDate: paid of a credit document.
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
    Estado        CHAR(1)      NOT NULL DEFAULT 'A',
    Series        VARCHAR(10)  NOT NULL DEFAULT '',
    SeriePrincipal VARCHAR(20) NOT NULL DEFAULT '',
    Pago          VARCHAR(4)   NOT NULL DEFAULT '',
    Descuento     DOUBLE       NOT NULL DEFAULT 0,
    TipoDescuento VARCHAR(50)  NOT NULL DEFAULT '',
    Retencion     DOUBLE       NOT NULL DEFAULT 0,
    PaidToDate    DOUBLE       NOT NULL DEFAULT 0,
    Longitud      VARCHAR(30)  NOT NULL DEFAULT '',
    Latitud       VARCHAR(30)  NOT NULL DEFAULT '',
    Direccion     VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE documento_lineas (
    PedidoUnico    VARCHAR(20) NOT NULL,
    ItemCode       VARCHAR(20) NOT NULL,
    Cantidad       INT         NOT NULL,
    PrecioUnitario DOUBLE      NOT NULL
);

-- Earlier invoices of route ADMIN: two on credit for client CL000101, partly paid, and one cash.
INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Series, SeriePrincipal, Pago, PaidToDate) VALUES
('90000001', 'ADMIN', 'CL000101', 'F', 'F', '998', 120.00, '20240115', '2024-1-15-9:30:0', '11', '19FAC000A', '4', 100.00),
('90000002', 'ADMIN', 'CL000101', 'F', 'C', '499', 56.50, '20240202', '2024-2-2-10:15:0', '12', '19CCF000A', '4', 0),
('90000003', 'ADMIN', 'CL000102', 'F', 'F', '997', 6.00, '20240301', '2024-3-1-11:00:0', '11', '19FAC000A', '3', 0);

INSERT INTO documento_lineas (PedidoUnico, ItemCode, Cantidad, PrecioUnitario) VALUES
('90000001', '100101', 48, 2.50),
('90000002', '200201', 100, 0.50),
('90000003', '610101', 12, 0.50);

-- Credit line of the clients that may buy on credit (GroupNum 4).
CREATE TABLE creditos (
    CardCode   VARCHAR(20) PRIMARY KEY,
    CreditLine DOUBLE      NOT NULL
);

INSERT INTO creditos (CardCode, CreditLine) VALUES
('CL000101', 500.00),
('CL090101', 300.00),
('CL080201', 250.00);

-- Discount types (tiposdescuentos.php) and the clients that may get a discount (Dcto S), and the
-- voiding client 99999999 of route ADMIN (clients of the Sales jobs, kept here).
CREATE TABLE tipos_descuento (
    Tipo  VARCHAR(50) PRIMARY KEY,
    Orden INT         NOT NULL DEFAULT 0
);

INSERT INTO tipos_descuento (Tipo, Orden) VALUES
('Descuento por volumen', 1),
('Descuento comercial', 2),
('Producto dañado', 3);

INSERT INTO clientes (CardCode, CardName, Ruta, GroupNum, Dcto) VALUES
('CL000103', 'Supermercado La Cosecha', 'ADMIN', '4', 'S'),
('99999999', 'Documentos anulados', 'ADMIN', '3', '0');

-- Home-delivery details of an order for client CSM00042 (infodomicilio.php; Num = PedidoUnico).
CREATE TABLE domicilios (
    Num        VARCHAR(20)  NOT NULL,
    Nombre     VARCHAR(100) NOT NULL,
    Telefono   VARCHAR(30)  NOT NULL,
    Direccion  VARCHAR(255) NOT NULL DEFAULT '',
    Comentario VARCHAR(255) NOT NULL DEFAULT ''
);

-- Void requests (facnulas.php, Estado P) applied by documentos.php (Estado A).
CREATE TABLE anulaciones (
    Id      INT AUTO_INCREMENT PRIMARY KEY,
    Ruta    VARCHAR(20) NOT NULL,
    TipoDoc VARCHAR(4)  NOT NULL,
    NumDoc  VARCHAR(20) NOT NULL,
    Fecha   VARCHAR(30) NOT NULL,
    Estado  CHAR(1)     NOT NULL DEFAULT 'P'
);

-- Synchronisation requests (sincronizar.php).
CREATE TABLE sincronizaciones (
    Id     INT AUTO_INCREMENT PRIMARY KEY,
    Ruta   VARCHAR(20) NOT NULL,
    Tipo   VARCHAR(10) NOT NULL,
    Fecha  VARCHAR(30) NOT NULL,
    Estado CHAR(1)     NOT NULL
);

-- =====================================================================
-- Orders
-- =====================================================================

-- Dispatch state of the orders (documentos and its lines belong to Sales): '' waiting for
-- dispatch, P dispatched (pedidodespachado.php estado=P), A received by the route (estado=A).
ALTER TABLE documentos ADD COLUMN EstadoDespacho  CHAR(1)     NOT NULL DEFAULT '';
ALTER TABLE documentos ADD COLUMN FechaDespacho   VARCHAR(30) NOT NULL DEFAULT '';
ALTER TABLE documentos ADD COLUMN UsuarioDespacho VARCHAR(20) NOT NULL DEFAULT '';
ALTER TABLE documentos ADD COLUMN FechaRecibido   VARCHAR(30) NOT NULL DEFAULT '';
ALTER TABLE documentos ADD COLUMN UsuarioRecibido VARCHAR(20) NOT NULL DEFAULT '';

-- Orders and an invoice of the seller routes: my orders (R0103), dispatch (R0901's order, waiting),
-- receive (R0103's order already dispatched). Totals are the sums of their lines.
INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Estado, EstadoDespacho, FechaDespacho, UsuarioDespacho) VALUES
('PO010301', 'R0103', 'CL010301', 'P', '',  '',       25.20, '2025-06-10', '2025-06-09 08:15:00', 'A', '',  '', ''),
('FA010301', 'R0103', 'CL010301', 'F', 'F', '000123',  9.50, '2025-06-11', '2025-06-11 10:40:00', 'A', '',  '', ''),
('PO010302', 'R0103', 'CL010301', 'P', '',  '',       14.40, '2025-06-12', '2025-06-10 09:05:00', 'A', 'P', '2025-6-11-16:20:0', 'ADMIN'),
('PO090101', 'R0901', 'CL090101', 'P', '',  '',       38.60, '2025-06-12', '2025-06-10 11:30:00', 'A', '',  '', '');

INSERT INTO documento_lineas (PedidoUnico, ItemCode, Cantidad, PrecioUnitario) VALUES
('PO010301', '100101', 5,  2.40),
('PO010301', '200201', 24, 0.55),
('FA010301', '300301', 1,  9.50),
('PO010302', '100102', 6,  2.40),
('PO090101', '100101', 12, 2.40),
('PO090101', '300301', 1,  9.80);

-- Purchase tables to sign (cuadros de compra). Estado: P being signed, C signed by all,
-- R rejected, V sent back for revision. Revision 1 lets a signer send it back. DocNum names the
-- table's PDF (/doc/compras/<DocNum>.pdf, written from these rows).
CREATE TABLE cuadros_compra (
    Numero      INT           PRIMARY KEY,
    DocNum      VARCHAR(20)   NOT NULL,
    Area        VARCHAR(60)   NOT NULL,
    Solicitante VARCHAR(100)  NOT NULL,
    Fecha       VARCHAR(30)   NOT NULL,
    Total       DECIMAL(12,2) NOT NULL,
    Revision    INT           NOT NULL DEFAULT 0,
    Estado      CHAR(1)       NOT NULL DEFAULT 'P'
);

-- The quotes compared in each table.
CREATE TABLE cuadro_lineas (
    Numero      INT           NOT NULL,
    Proveedor   VARCHAR(100)  NOT NULL,
    Descripcion VARCHAR(100)  NOT NULL,
    Cantidad    INT           NOT NULL,
    Precio      DECIMAL(12,2) NOT NULL
);

-- Who signs each table, in order (a signer sees a table once the earlier ones signed).
-- Estado: P to sign, C signed, R rejected or sent back for revision.
CREATE TABLE cuadro_firmas (
    Numero  INT         NOT NULL,
    Usuario VARCHAR(20) NOT NULL,
    Orden   INT         NOT NULL,
    Estado  CHAR(1)     NOT NULL DEFAULT 'P',
    Fecha   VARCHAR(30) NOT NULL DEFAULT '',
    PRIMARY KEY (Numero, Usuario)
);

-- Comments on the tables; Accion F signed, R rejected, A sent back for revision, '' a remark.
CREATE TABLE cuadro_comentarios (
    Id         INT AUTO_INCREMENT PRIMARY KEY,
    Numero     INT          NOT NULL,
    Usuario    VARCHAR(20)  NOT NULL,
    Comentario VARCHAR(500) NOT NULL,
    Fecha      VARCHAR(30)  NOT NULL,
    Accion     CHAR(1)      NOT NULL DEFAULT ''
);

INSERT INTO cuadros_compra (Numero, DocNum, Area, Solicitante, Fecha, Total, Revision, Estado) VALUES
(499, 'CC-2025-0499', 'Logística',     'Pedro Ramírez', '2025-05-28 14:00:00',  860.00, 0, 'C'),
(501, 'CC-2025-0501', 'Producción',    'Ana Gómez',     '2025-06-02 09:30:00', 1250.50, 0, 'P'),
(502, 'CC-2025-0502', 'Mantenimiento', 'Luis Herrera',  '2025-06-03 11:10:00',  480.00, 0, 'P'),
(503, 'CC-2025-0503', 'Ventas',        'Sofía Castro',  '2025-06-04 15:45:00', 2300.00, 1, 'P');

INSERT INTO cuadro_lineas (Numero, Proveedor, Descripcion, Cantidad, Precio) VALUES
(499, 'Transportes del Norte', 'Tarimas plásticas', 40, 21.50),
(501, 'Empaques Centroamericanos', 'Envase de 1 L', 5000, 0.25),
(501, 'Plásticos del Pacífico', 'Etiquetas de muestra', 1, 0.50),
(502, 'Refrigeración Industrial', 'Compresor 2 HP', 1, 480.00),
(503, 'Publicidad Total', 'Exhibidores refrigerados', 2, 1150.00);

INSERT INTO cuadro_firmas (Numero, Usuario, Orden, Estado, Fecha) VALUES
(499, 'ADMIN', 1, 'C', '2025-5-29-9:0:0'),
(501, 'ADMIN', 1, 'P', ''),
(501, 'GER01', 2, 'P', ''),
(502, 'ADMIN', 1, 'P', ''),
(503, 'ADMIN', 1, 'P', '');

INSERT INTO cuadro_comentarios (Numero, Usuario, Comentario, Fecha, Accion) VALUES
(499, 'ADMIN', 'Aprobado', '2025-5-29-9:0:0', 'F'),
(501, 'SUP08', 'Se cotizó con tres proveedores; el más barato es el primero.', '2025-6-2-10:0:0', ''),
(501, 'GER01', 'Revisar el plazo de entrega.', '2025-6-2-12:30:0', '');

-- Work orders sent to be signed, with what the signer reads of each; Estado P to sign,
-- A signed by all, R rejected. (The work orders themselves are the WorkOrders area's.)
CREATE TABLE ot_por_firmar (
    DocNum       INT          PRIMARY KEY,
    Departamento VARCHAR(60)  NOT NULL,
    Solicitante  VARCHAR(100) NOT NULL,
    DocDate      VARCHAR(30)  NOT NULL,
    Maquina      VARCHAR(100) NOT NULL,
    Proyecto     VARCHAR(100) NOT NULL,
    Tipo         VARCHAR(40)  NOT NULL,
    Estado       CHAR(1)      NOT NULL DEFAULT 'P'
);

-- Who signs each work order; Estado P to sign, A signed, R rejected.
CREATE TABLE ot_firmas (
    DocNum  INT         NOT NULL,
    Usuario VARCHAR(20) NOT NULL,
    Estado  CHAR(1)     NOT NULL DEFAULT 'P',
    Fecha   VARCHAR(30) NOT NULL DEFAULT '',
    PRIMARY KEY (DocNum, Usuario)
);

-- Comments on work orders; Accion F signed, R rejected.
CREATE TABLE ot_comentarios (
    Id         INT AUTO_INCREMENT PRIMARY KEY,
    DocNum     INT          NOT NULL,
    Usuario    VARCHAR(20)  NOT NULL,
    Comentario VARCHAR(500) NOT NULL,
    Fecha      VARCHAR(30)  NOT NULL,
    Accion     CHAR(1)      NOT NULL
);

INSERT INTO ot_por_firmar (DocNum, Departamento, Solicitante, DocDate, Maquina, Proyecto, Tipo, Estado) VALUES
(6990, 'Producción',    'Mario Díaz',   '2025-05-20 08:00:00', 'Envasadora 2',        'Línea de helados', 'Correctivo', 'A'),
(7001, 'Producción',    'Mario Díaz',   '2025-06-05 07:45:00', 'Mezcladora 1',        'Línea de helados', 'Preventivo', 'P'),
(7002, 'Mantenimiento', 'Carla Núñez',  '2025-06-06 13:20:00', 'Cuarto frío 3',       'Bodega central',   'Correctivo', 'P');

INSERT INTO ot_firmas (DocNum, Usuario, Estado, Fecha) VALUES
(6990, 'ADMIN', 'A', '2025-5-21-10:0:0'),
(7001, 'ADMIN', 'P', ''),
(7001, 'GER01', 'P', ''),
(7002, 'ADMIN', 'P', '');

-- Sales reports. Each PF (date), PT (text), PN (number) and PC (check) field holds the label of
-- the parameter the report asks for, or N/A. Lista: C the first text field is a client code,
-- R a route. A route sees the reports up to its level (NivelMax).
CREATE TABLE reportes (
    RPT         VARCHAR(30)  PRIMARY KEY,
    Descripcion VARCHAR(100) NOT NULL,
    Lista       CHAR(1)      NOT NULL,
    NivelMax    INT          NOT NULL DEFAULT 3,
    Orden       INT          NOT NULL,
    PF1 VARCHAR(60) NOT NULL DEFAULT 'N/A', PF2 VARCHAR(60) NOT NULL DEFAULT 'N/A', PF3 VARCHAR(60) NOT NULL DEFAULT 'N/A',
    PT1 VARCHAR(60) NOT NULL DEFAULT 'N/A', PT2 VARCHAR(60) NOT NULL DEFAULT 'N/A', PT3 VARCHAR(60) NOT NULL DEFAULT 'N/A',
    PN1 VARCHAR(60) NOT NULL DEFAULT 'N/A', PN2 VARCHAR(60) NOT NULL DEFAULT 'N/A', PN3 VARCHAR(60) NOT NULL DEFAULT 'N/A',
    PC1 VARCHAR(60) NOT NULL DEFAULT 'N/A', PC2 VARCHAR(60) NOT NULL DEFAULT 'N/A', PC3 VARCHAR(60) NOT NULL DEFAULT 'N/A'
);

INSERT INTO reportes (RPT, Descripcion, Lista, NivelMax, Orden, PF1, PF2, PT1, PN1, PC1) VALUES
('VTA_CLIENTE', 'Ventas por cliente', 'C', 3, 1, 'Fecha inicial', 'Fecha final', 'Código de cliente', 'N/A', 'Detalle por producto'),
('VTA_RUTA',    'Ventas por ruta',    'R', 2, 2, 'Fecha inicial', 'Fecha final', 'Ruta', 'Venta mínima por documento', 'Detalle por producto');

-- Report requests (solicitudrpt.php) and the PDFs made for them. Estado A being made, C ready,
-- E failed.
CREATE TABLE solicitudes_rpt (
    Pdf     VARCHAR(60)  PRIMARY KEY,
    RPT     VARCHAR(30)  NOT NULL,
    Usuario VARCHAR(20)  NOT NULL,
    PF1 VARCHAR(20) NOT NULL, PF2 VARCHAR(20) NOT NULL, PF3 VARCHAR(20) NOT NULL,
    PT1 VARCHAR(100) NOT NULL, PT2 VARCHAR(100) NOT NULL, PT3 VARCHAR(100) NOT NULL,
    PN1 VARCHAR(20) NOT NULL, PN2 VARCHAR(20) NOT NULL, PN3 VARCHAR(20) NOT NULL,
    PC1 CHAR(1) NOT NULL, PC2 CHAR(1) NOT NULL, PC3 CHAR(1) NOT NULL,
    Estado  CHAR(1)      NOT NULL DEFAULT 'A',
    Archivo VARBINARY,
    Fecha   TIMESTAMP    NOT NULL DEFAULT LOCALTIMESTAMP
);

-- =====================================================================
-- Work orders
-- =====================================================================

-- Work orders. Estado: V to validate (validarot.php), A authorized and assigned (otasignada.php,
-- asignartecnico.php), R rejected, N does not apply, X void (autorizarot.php sets one of these),
-- P closing requested, to be signed (otafirmar.php; the Orders area signs it from there).
CREATE TABLE ordenes_trabajo (
    DocNum           INT          PRIMARY KEY,
    Departamento     VARCHAR(100) NOT NULL,
    Solicitante      VARCHAR(100) NOT NULL,
    Cargo            VARCHAR(100) NOT NULL DEFAULT '',
    DocDate          DATE         NOT NULL,
    Maquina          VARCHAR(100) NOT NULL,
    Proyecto         VARCHAR(100) NOT NULL DEFAULT '',
    Tipo             VARCHAR(50)  NOT NULL,
    Detalle          VARCHAR(500) NOT NULL DEFAULT '',
    Estado           VARCHAR(2)   NOT NULL DEFAULT 'V',
    Prioridad        VARCHAR(20)  NOT NULL DEFAULT '',
    Tiempo           VARCHAR(50)  NOT NULL DEFAULT '',
    ComentarioCierre VARCHAR(500) NOT NULL DEFAULT '',
    UsuarioCierre    VARCHAR(20)  NOT NULL DEFAULT '',
    FechaCierre      TIMESTAMP
);

INSERT INTO ordenes_trabajo (DocNum, Departamento, Solicitante, Cargo, DocDate, Maquina, Proyecto, Tipo, Detalle, Estado, Prioridad, Tiempo) VALUES
(7001, 'Producción', 'Rosa Aguilar',  'Jefa de producción', DATE '2026-12-01', 'Batidora 2',        'Línea de helados', 'CORRECTIVO', 'Fuga de aceite en la caja de engranes', 'V', '', ''),
(7002, 'Producción', 'Rosa Aguilar',  'Jefa de producción', DATE '2026-12-02', 'Envasadora 1',      'Línea de helados', 'CORRECTIVO', 'La banda se detiene sola', 'V', '', ''),
(7003, 'Bodega',     'Pedro Molina',  'Encargado de bodega', DATE '2026-12-03', 'Cuarto frío 1',    'Almacenaje',       'PREVENTIVO', 'Revisión del compresor', 'A', 'NORMAL', '4 horas'),
(7004, 'Producción', 'Rosa Aguilar',  'Jefa de producción', DATE '2026-12-04', 'Pasteurizador',     'Línea de paletas', 'CORRECTIVO', 'No alcanza la temperatura', 'A', 'ALTA', '6 horas'),
(7005, 'Transporte', 'Jorge Paz',     'Jefe de flota',      DATE '2026-12-05', 'Camión C-12',       'Distribución',     'CORRECTIVO', 'Falla del equipo de refrigeración', 'A', 'URGENTE', '1 día'),
(7006, 'Bodega',     'Pedro Molina',  'Encargado de bodega', DATE '2026-12-06', 'Montacargas 3',    'Almacenaje',       'PREVENTIVO', 'Cambio de llantas', 'A', 'BAJA', '2 horas'),
(7010, 'Producción', 'Rosa Aguilar',  'Jefa de producción', DATE '2026-11-20', 'Batidora 1',        'Línea de helados', 'CORRECTIVO', 'Cambio de sellos', 'P', 'NORMAL', '3 horas'),
(7011, 'Transporte', 'Jorge Paz',     'Jefe de flota',      DATE '2026-11-22', 'Camión C-08',       'Distribución',     'PREVENTIVO', 'Servicio de 10 000 km', 'P', 'NORMAL', '5 horas');

UPDATE ordenes_trabajo SET ComentarioCierre = 'Sellos cambiados y probados', UsuarioCierre = 'SUP08', FechaCierre = TIMESTAMP '2026-11-25 16:00:00' WHERE DocNum = 7010;
UPDATE ordenes_trabajo SET ComentarioCierre = 'Servicio completo', UsuarioCierre = 'SUP08', FechaCierre = TIMESTAMP '2026-11-27 11:30:00' WHERE DocNum = 7011;

-- Technicians (tecnicos.php) and the technicians of each order (autorizarot.php, agregartecnicos.php).
-- A route that is a technician sees the orders assigned to it; level 0 sees every assigned order.
CREATE TABLE tecnicos (
    WhsCode VARCHAR(20)  PRIMARY KEY,
    WhsName VARCHAR(100) NOT NULL,
    Activo  INT          NOT NULL DEFAULT 1
);

INSERT INTO tecnicos (WhsCode, WhsName, Activo) VALUES
('T001',  'Luis Hernández', 1),
('T002',  'Mario Rivas', 1),
('T003',  'Ana Campos', 1),
('T004',  'Oscar Mejía', 0),
('SUP08', 'Supervisor zona 08', 1);

CREATE TABLE ot_tecnicos (
    DocNum  INT          NOT NULL,
    WhsCode VARCHAR(20)  NOT NULL,
    WhsName VARCHAR(100) NOT NULL,
    Tiempo  VARCHAR(50)  NOT NULL DEFAULT '',
    Fecha   TIMESTAMP    NOT NULL DEFAULT LOCALTIMESTAMP,
    PRIMARY KEY (DocNum, WhsCode)
);

INSERT INTO ot_tecnicos (DocNum, WhsCode, WhsName, Tiempo) VALUES
(7003, 'T001', 'Luis Hernández', '4 horas'),
(7004, 'SUP08', 'Supervisor zona 08', '6 horas'),
(7005, 'T002', 'Mario Rivas', '1 día'),
(7006, 'SUP08', 'Supervisor zona 08', '2 horas'),
(7010, 'T001', 'Luis Hernández', '3 horas'),
(7011, 'T002', 'Mario Rivas', '5 horas');

-- Work log of the orders (historial.php reads it, trabajosot.php adds to it).
CREATE TABLE bitacora_ot (
    Id       INT AUTO_INCREMENT PRIMARY KEY,
    DocNum   INT          NOT NULL,
    Mecanico VARCHAR(20)  NOT NULL,
    Fecha    TIMESTAMP    NOT NULL,
    Tiempo   VARCHAR(50)  NOT NULL,
    Trabajo  VARCHAR(500) NOT NULL,
    Falla    VARCHAR(50)  NOT NULL,
    Taller   VARCHAR(100) NOT NULL
);

INSERT INTO bitacora_ot (DocNum, Mecanico, Fecha, Tiempo, Trabajo, Falla, Taller) VALUES
(7004, 'SUP08', TIMESTAMP '2026-12-05 08:30:00', '2', 'Revisión de resistencias', 'ELECTROMECANICA', 'Taller central');

-- Spare parts with their stock, and the parts asked for each order (solicitarepuestos.php takes
-- the quantity from the stock; Estado A asked).
CREATE TABLE repuestos (
    ItemCode VARCHAR(20)   PRIMARY KEY,
    ItemName VARCHAR(100)  NOT NULL,
    OnHand   DECIMAL(12,2) NOT NULL DEFAULT 0
);

INSERT INTO repuestos (ItemCode, ItemName, OnHand) VALUES
('RP-001', 'Filtro de aceite', 25),
('RP-002', 'Banda de transmisión B-42', 6),
('RP-003', 'Sello mecánico 1 1/2"', 3),
('RP-004', 'Rodamiento 6205', 40),
('RP-005', 'Relé térmico 10 A', 0);

CREATE TABLE ot_repuestos (
    Id       INT AUTO_INCREMENT PRIMARY KEY,
    DocNum   INT           NOT NULL,
    ItemCode VARCHAR(20)   NOT NULL,
    Cantidad DECIMAL(12,2) NOT NULL,
    Usuario  VARCHAR(20)   NOT NULL,
    Estado   VARCHAR(2)    NOT NULL DEFAULT 'A',
    Fecha    TIMESTAMP     NOT NULL DEFAULT LOCALTIMESTAMP
);

INSERT INTO ot_repuestos (DocNum, ItemCode, Cantidad, Usuario) VALUES
(7005, 'RP-004', 2, 'T002');

-- Equipment lent to clients or kept in the plant (codigoqr.php, by its code or QR). The client's
-- name and route come from clientes.
CREATE TABLE ot_equipos (
    Codigo       VARCHAR(30)  PRIMARY KEY,
    Descripcion  VARCHAR(100) NOT NULL,
    Estado       VARCHAR(30)  NOT NULL,
    Marca        VARCHAR(50)  NOT NULL DEFAULT '',
    Serie        VARCHAR(50)  NOT NULL DEFAULT '',
    Modelo       VARCHAR(50)  NOT NULL DEFAULT '',
    EqYear       VARCHAR(4)   NOT NULL DEFAULT '',
    CardCode     VARCHAR(20)  NOT NULL DEFAULT '',
    Direccion    VARCHAR(200) NOT NULL DEFAULT '',
    Departamento VARCHAR(50)  NOT NULL DEFAULT '',
    Municipio    VARCHAR(50)  NOT NULL DEFAULT '',
    Contrato     VARCHAR(30)  NOT NULL DEFAULT '',
    Fecha        DATE,
    Telefono     VARCHAR(20)  NOT NULL DEFAULT '',
    Zona         VARCHAR(10)  NOT NULL DEFAULT '',
    Usuario      VARCHAR(50)  NOT NULL DEFAULT ''
);

INSERT INTO ot_equipos (Codigo, Descripcion, Estado, Marca, Serie, Modelo, EqYear, CardCode, Direccion, Departamento, Municipio, Contrato, Fecha, Telefono, Zona, Usuario) VALUES
('EQ-1001', 'Congelador horizontal 7 pies', 'En cliente', 'Polaris', 'IMB7731', 'CH-7', '2021', 'CL090101', 'Calle El Progreso 12', 'San Salvador', 'Mejicanos', 'CT-2021-044', DATE '2021-06-14', '2222-1100', '09', 'Exhibición de helados'),
('EQ-1002', 'Vitrina vertical 12 pies', 'En cliente', 'Glaciar', 'MF12009', 'VV-12', '2019', 'CL080201', 'Avenida Central 5', 'La Libertad', 'Santa Tecla', 'CT-2019-102', DATE '2019-03-02', '2288-4500', '08', 'Paletas y litros'),
('EQ-2001', 'Congelador horizontal 5 pies', 'En bodega', 'Polaris', 'IMB5120', 'CH-5', '2023', '', 'Planta', 'San Salvador', 'San Salvador', '', NULL, '', '', 'Reserva');

-- Cold rooms (their codes are on QR labels), the nomenclatures of a reading and the readings
-- (cuartoscheck.php).
CREATE TABLE cuartos_frios (
    Codigo      VARCHAR(30)  PRIMARY KEY,
    Descripcion VARCHAR(100) NOT NULL
);

INSERT INTO cuartos_frios (Codigo, Descripcion) VALUES
('CF-01', 'Cuarto frío de producto terminado'),
('CF-02', 'Cuarto frío de materia prima'),
('CF-03', 'Antecámara de despacho');

CREATE TABLE nomenclaturas (
    Codigo      VARCHAR(10)  PRIMARY KEY,
    Descripcion VARCHAR(100) NOT NULL,
    Orden       INT          NOT NULL
);

INSERT INTO nomenclaturas (Codigo, Descripcion, Orden) VALUES
('OK',  'Temperatura normal', 1),
('PA',  'Puerta abierta', 2),
('DS',  'Descongelamiento', 3),
('FE',  'Falla eléctrica', 4);

CREATE TABLE temperaturas (
    Id           INT AUTO_INCREMENT PRIMARY KEY,
    Cuarto       VARCHAR(30)   NOT NULL,
    Fecha        TIMESTAMP     NOT NULL,
    Usuario      VARCHAR(20)   NOT NULL,
    Temperatura  DECIMAL(6,2)  NOT NULL,
    Comentario   VARCHAR(500)  NOT NULL,
    Nomenclatura VARCHAR(10)   NOT NULL,
    Accion       VARCHAR(500)  NOT NULL
);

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
