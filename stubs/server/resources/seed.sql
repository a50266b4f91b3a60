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

-- =====================================================================
-- Work orders
-- =====================================================================

-- =====================================================================
-- Indicators
-- =====================================================================
