// Puts the sample data in Azurite for the tests and the example, with Shared Key requests:
// container "data" holds dir1/a.csv, dir1/sub/b.json, top.txt and the folder marker blob "dir1"
// that Hadoop writes; container "logs" holds 2026/app.log.
// Env: LOCAL_AZURE_ACCOUNT, LOCAL_AZURE_KEY, LOCAL_AZURE_CERT.
const https = require('https');
const fs = require('fs');
const crypto = require('crypto');

const account = process.env.LOCAL_AZURE_ACCOUNT;
const key = Buffer.from(process.env.LOCAL_AZURE_KEY, 'base64');

function call(method, path, query, headers, body = '') {
  const all = { 'x-ms-date': new Date().toUTCString(), 'x-ms-version': '2021-10-04', ...headers };
  const length = Buffer.byteLength(body);
  const canonicalHeaders = Object.keys(all).sort().map((name) => `${name}:${all[name]}\n`).join('');
  const canonicalQuery = Object.keys(query).sort().map((name) => `\n${name}:${query[name]}`).join('');
  const stringToSign = [method, '', '', length || '', '', '', '', '', '', '', '', ''].join('\n') + '\n'
    + canonicalHeaders + `/${account}${path}` + canonicalQuery;
  const signature = crypto.createHmac('sha256', key).update(stringToSign, 'utf8').digest('base64');
  return new Promise((resolve, reject) => {
    const req = https.request({
      host: '127.0.0.1', servername: `${account}.blob.core.windows.net`, port: 443, method, path: path + '?' + new URLSearchParams(query), ca: fs.readFileSync(process.env.LOCAL_AZURE_CERT),
      headers: { ...all, Host: `${account}.blob.core.windows.net`, Authorization: `SharedKey ${account}:${signature}`, 'Content-Length': length },
    }, (res) => {
      res.resume();
      res.on('end', () => (res.statusCode < 300 ? resolve() : reject(new Error(`${method} ${path}: ${res.statusCode}`))));
    });
    req.on('error', reject);
    req.end(body);
  });
}

const blob = (path, text, headers = {}) => call('PUT', path, {}, { 'x-ms-blob-type': 'BlockBlob', ...headers }, text);

(async () => {
  for (const container of ['data', 'logs']) {
    await call('PUT', `/${container}`, { restype: 'container' }, {});
  }
  await blob('/data/dir1', '', { 'x-ms-meta-hdi_isfolder': 'true' });
  await blob('/data/dir1/a.csv', 'id,name\n1,a\n');
  await blob('/data/dir1/sub/b.json', '{"id": 1}\n');
  await blob('/data/top.txt', 'top\n');
  await blob('/logs/2026/app.log', 'started\n');
})().catch((error) => { console.error(error.message); process.exit(1); });
