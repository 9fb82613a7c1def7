// The app's server on this machine: the real parse-server on PostgreSQL with the app's cloud code
// (cloud/main.js), under /parse on a loopback port. start.sh runs it from run/, where uploaded
// files are kept. The keys match the app's settings in src/main/res/values/strings.xml.
const express = require('express');
const path = require('path');
const { ParseServer, FileSystemAdapter } = require('parse-server');

const port = process.env.PORT || 1337;
const server = new ParseServer({
  databaseURI: process.env.DATABASE_URI || 'postgres://rita@localhost:5433/rita',
  appId: 'rita',
  clientKey: 'rita-client-key',
  masterKey: process.env.MASTER_KEY || 'rita-master-key',
  serverURL: `http://localhost:${port}/parse`,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: new FileSystemAdapter(),
  // What the app's old client SDK expects.
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  fileUpload: { enableForPublic: true },
});

server.start().then(() => {
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, 'localhost', () => console.log(`parse-server on port ${port}`));
});
